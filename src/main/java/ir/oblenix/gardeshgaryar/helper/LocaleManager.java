package ir.oblenix.gardeshgaryar.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Keeps the app's language (default "fa") and applies it to a context's resources. It has
 * preferences of its own, since G uses it before the app's preferences name is read.
 */
public class LocaleManager {

    private static final String PREFERENCES_NAME = "locale";
    private static final String LANGUAGE_KEY = "language";
    private static final String DEFAULT_LANGUAGE = "fa";

    private final SharedPreferences preferences;

    public LocaleManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Applies the stored language to the context's resources.
     */
    public void setLocale(Context context) {
        updateResources(context, getLanguage());
    }

    /**
     * Stores the language ("fa" or "en") and applies it to the context's resources.
     */
    public void setNewLocale(Context context, String language) {
        // commit writes before returning, unlike apply, so the language is stored before the
        // caller goes on.
        preferences.edit().putString(LANGUAGE_KEY, language).commit();
        updateResources(context, language);
    }

    public String getLanguage() {
        return preferences.getString(LANGUAGE_KEY, DEFAULT_LANGUAGE);
    }

    private void updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Also sets the JVM default that format calls without a Locale use; HelperDate passes
        // Locale.US so its digits stay Latin.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        // A copy of the current configuration, so only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        // setLocale also sets the layout direction, so "fa" lays out right to left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            configuration.setLocale(locale);
        else
            configuration.locale = locale;
        // Only resources read after this call use the new language; views already inflated keep
        // their text.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
