/*
 * Wraps one private SharedPreferences file with typed getters and setters; each write goes through
 * apply(), so it is stored in the background, and missing keys read back as false, -1, -1L or
 * null.
 */
package com.mivaren.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Cache {
    private final SharedPreferences prefs;

    public Cache(Context context) {
        prefs = context.getSharedPreferences("com.mivaren.util.store", Context.MODE_PRIVATE);
    }

    public void Clear(String key) {
        prefs.edit().remove(key).apply();
    }

    public void ClearString(String key) {
        prefs.edit().remove(key).apply();
    }

    public boolean GetBool(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * A stored -1 can't be told apart from a missing key, since both return -1.
     */
    public int GetInt(String key) {
        return prefs.getInt(key, -1);
    }

    public long GetLong(String key) {
        return prefs.getLong(key, -1L);
    }

    public String GetString(String key) {
        return prefs.getString(key, null);
    }

    public void SetBool(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void SetInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void SetLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * A null value removes the key rather than storing it, so GetString later returns null either
     * way.
     */
    public void SetString(String key, String value) {
        if (value == null) {
            Clear(key);
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }
}
