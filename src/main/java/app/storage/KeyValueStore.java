/*
 * getInstance lazily creates the process-wide store over the application context's default
 * SharedPreferences. Objects go through Gson: putObject stores toJson as a string, getObject
 * parses it back into the given class, and a null value removes the key. Every write uses apply(),
 * which updates memory at once and writes to disk in the background.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * The app's key-value settings: strings, and objects stored as their JSON, in the default shared
 * preferences. One instance per process.
 */
public final class KeyValueStore {
    public static KeyValueStore instance;

    public final SharedPreferences preferences;

    public KeyValueStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized KeyValueStore getInstance(Context context) {
        if (instance == null) {
            instance = new KeyValueStore(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()));
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The object stored under key, or null when there is none. */
    public Object getObject(Class type, String key) {
        String json = preferences.getString(key, null);
        // A new Gson parses the JSON each call, so the result is a fresh instance of type, not the
        // object that was stored.
        return json == null ? null : new Gson().fromJson(json, type);
    }

    /** A null value removes the key. */
    public void putObject(Object value, String key) {
        if (value == null) {
            remove(key);
        } else {
            putString(key, new Gson().toJson(value));
        }
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
