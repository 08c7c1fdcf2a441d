// Stands in for Icepick (icepick): the base and the bundle helper that the $$Icepick classes use.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class Injector {

    public static class Object<T> extends Injector {

        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    public static class Helper {

        private final String baseKey;

        /**
         * The bundlers map is ignored here; Icepick's Helper keeps it for fields saved through
         * custom Bundlers.
         */
        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
        }

        public String getString(Bundle state, String key) {
            return state.getString(baseKey + key);
        }

        public void putString(Bundle state, String key, String x) {
            state.putString(baseKey + key, x);
        }

        public <T extends Parcelable> ArrayList<T> getParcelableArrayList(Bundle state, String key) {
            return state.getParcelableArrayList(baseKey + key);
        }

        public void putParcelableArrayList(Bundle state, String key, ArrayList<? extends Parcelable> x) {
            state.putParcelableArrayList(baseKey + key, x);
        }
    }
}
