/*
 * Whether values are encrypted is fixed at construction from CryptoHelper.cipher, so a store built
 * before the cipher exists keeps writing plain text. putString and putAccounts encrypt each string
 * to Base64 and getString decrypts it, while booleans and ints pass straight through. Every write
 * uses apply().
 */
package app.storage;

import android.content.SharedPreferences;

import app.crypto.CryptoHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * The account's preference file. When CryptoHelper has a cipher the store is encrypted: strings
 * and the cached accounts are kept as their encrypted Base64; numbers and flags stay plain.
 */
public final class PreferenceStore {
    public static final Object LOCK = new Object();
    public static PreferenceStore instance;

    public final SharedPreferences sharedPreferences;
    public final boolean encrypted;

    public PreferenceStore(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        this.encrypted = CryptoHelper.cipher != null;
    }

    public void putString(String key, String value) {
        // A null value is stored as-is, which SharedPreferences treats as removing the key.
        sharedPreferences.edit().putString(key, encrypted && value != null ? CryptoHelper.encryptStringToBase64(value) : value).apply();
    }

    public String getString(String key, String defaultValue) {
        String value = sharedPreferences.getString(key, null);
        // Checked before decrypting, so an absent key returns defaultValue without touching the
        // cipher.
        if (value == null) {
            return defaultValue;
        }
        return encrypted ? CryptoHelper.decryptBase64ToString(value) : value;
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Value comes before key here, the reverse order of the other put methods.
     */
    public void putInt(int value, String key) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /** 0 when unset. */
    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /** The cached account names, under "a_abd". */
    public void putAccounts(Set<String> accounts) {
        Set<String> stored = accounts;
        if (encrypted) {
            // Each account is encrypted separately into a new set, leaving the caller's set
            // unchanged.
            stored = new HashSet<>();
            for (String account : accounts) {
                stored.add(CryptoHelper.encryptStringToBase64(account));
            }
        }
        sharedPreferences.edit().putStringSet("a_abd", stored).apply();
    }
}
