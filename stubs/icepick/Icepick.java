// Stands in for Icepick (icepick): runs the target class's committed $$Icepick helper, found by name.
package icepick;

import android.os.Bundle;

public class Icepick {

    public static <T> void saveInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = injector(target);
        if (injector != null) {
            injector.save(target, state);
        }
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = injector(target);
        if (injector != null) {
            injector.restore(target, state);
        }
    }

    /**
     * Checks only the target's own class and returns null on any reflection failure, whereas
     * Icepick also searches superclasses for a helper.
     */
    @SuppressWarnings("unchecked")
    private static <T> Injector.Object<T> injector(T target) {
        try {
            Class<?> cls = Class.forName(target.getClass().getName() + "$$Icepick", true, target.getClass().getClassLoader());
            return (Injector.Object<T>) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
