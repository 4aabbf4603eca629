/*
 * Stores and reads app settings in one private SharedPreferences file whose name is taken from
 * G.PREFERENCES_NAME. HomeData objects pass through Gson as JSON strings, while the other values
 * use the typed put and get calls, with the overload picked by the type of the value or default.
 */
package ir.oblenix.gardeshgaryar.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ir.oblenix.gardeshgaryar.model.HomeData;

public class AppPreferences {

    /**
     * Runs when the class is first used, so G.context and G.PREFERENCES_NAME must already be set
     * by G.initializeApp; if G.context is still null, this initializer throws.
     */
    private static SharedPreferences preferences =
            G.context.getSharedPreferences(G.PREFERENCES_NAME, Context.MODE_PRIVATE);

    /**
     * Returns null when the key was never written; otherwise it parses the stored JSON string back
     * into a HomeData.
     */
    public static HomeData get(String key) {
        Gson gson = new Gson();
        String jsonPreferences = preferences.getString(key, null);

        if (jsonPreferences == null)
            return null;
        else {
            return gson.fromJson(jsonPreferences, HomeData.class);
        }
    }

    public static void set(String key, HomeData homeData) {
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String jsonPreferences = gson.toJson(homeData);

        editor.putString(key, jsonPreferences);
        // commit writes the file synchronously on the calling thread before returning, unlike a
        // background apply.
        editor.commit();
    }

    public static void set(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void set(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void set(String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void set(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void set(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * If the key holds a value of another type, for example an int read through get(key, "x"),
     * SharedPreferences throws ClassCastException instead of returning the default.
     */
    public static String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static float get(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public static long get(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

}
