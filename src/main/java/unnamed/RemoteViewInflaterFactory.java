/*
 * LayoutInflater factory that builds views from classes in a separate class loader. For each tag
 * name it loads the class, requires it to be a View, looks up a constructor and calls it with the
 * context and attributes. On any of the caught reflection or linkage failures it returns null.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class RemoteViewInflaterFactory implements LayoutInflater.Factory {
    private final ClassLoader classLoader;

    public RemoteViewInflaterFactory(ClassLoader classLoader) {
        // The loader is fixed at construction, and every view this factory creates comes from it.
        this.classLoader = ((ClassLoader) BookCipher.checkNotNull(classLoader, "remoteClassLoader cannot be null"));
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        try {
            // The tag name must be a fully qualified class name. asSubclass throws
            // ClassCastException for a non-View class, and that exception is not among those
            // caught below.
            Class viewClass = this.classLoader.loadClass(name).asSubclass(View.class);
            Constructor constructor = viewClass.getConstructor(com.google.android.youtube.player.internal.aa.a());
            View created = (View) constructor.newInstance(new Object[] { context, attrs });
            return  created;

        } catch (NoClassDefFoundError e) {
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        // A null return tells LayoutInflater to create the view its usual way, so an unknown tag
        // falls back instead of failing inflation.
        return view;
    }
}
