/*
 * Wraps one private SharedPreferences file behind a lazily created, process-wide instance. put
 * picks the typed editor method from the runtime class of the value. getSharedPreference picks the
 * typed getter from the runtime class of the default. So a key must be read back with a default of
 * the same type it was stored with: an Integer stored under a key is read with an Integer default.
 */
package com.zenbevan.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Values are stored and read back by their type; the type of the
 * default picks the getter.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "muyu_sp";
    private static SharedPreferencesHelper instance;
    private final SharedPreferences sharedPreferences;

    private SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the instance does not hold on to whichever
            // activity asked for it first.
            instance = new SharedPreferencesHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void put(String key, Object object) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Strings, null and any other type fall through to text, so a Double 1.5 is stored
            // only as "1.5".
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply writes to disk in the background, but the in-memory value is visible to the next
        // read at once.
        editor.apply();
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        }
        // A String or null default reads a string; a default of any other unlisted type, such as
        // Double, fails the String cast.
        return sharedPreferences.getString(key, (String) defaultObject);
    }
}
