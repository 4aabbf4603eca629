package ir.oblenix.gardeshgaryar;

import com.squareup.picasso.Picasso;

import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;

import java.lang.reflect.Field;

/**
 * The app's G for tests. Robolectric builds a new application for every test but keeps static
 * fields, so what G sets once per process is reset here before G runs.
 */
public class TestG extends G {

    @Override
    public void onCreate() {
        // Picasso refuses a second singleton, so the one left by the last test is cleared before G
        // runs.
        setStatic(Picasso.class, "singleton", null);
        super.onCreate();
        // Set afterwards, so AppPreferences reads this application's preferences, not the last
        // one's.
        setStatic(AppPreferences.class, "preferences", getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE));
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
