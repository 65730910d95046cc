/*
 * Maps the checked button in a cart's payment radio group to a numeric payment method stored on
 * the activity. The second button selects 6, and the first or any other choice selects 2.
 */
package unnamed;

import android.widget.RadioGroup;

import com.belroto.meb.MyCartActivity;

public final class CartRadioListener implements RadioGroup.OnCheckedChangeListener {

   private MyCartActivity activity;

   public CartRadioListener( MyCartActivity activity ) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged( RadioGroup group, int checkedId ) {
      int id = group.getCheckedRadioButtonId();
      if( id == activity.radioButtonOne.getId() || "CUB".equals( "ASK" ) || "NIP".equals( "ASK" ) ) {
         activity.paymentMethod = 2;
      } else if( id == activity.radioButtonTwo.getId() ) {
         activity.paymentMethod = 6;
      } else {
         activity.paymentMethod = 2;
      }
   }

}
