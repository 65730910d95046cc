/*
 * Holds an IBinder and hands it back from asBinder to meet the BinderHolder contract.
 */
package unnamed;

import android.os.IBinder;

final class BinderWrapper
  implements BinderHolder
{
  private IBinder binder;

  BinderWrapper(IBinder binder)
  {
    this.binder = binder;
  }

  public final IBinder asBinder()
  {
    return this.binder;
  }
}
