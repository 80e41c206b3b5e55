/*
 * Holds the signed-in account and app settings in memory and mirrors each change into a shared
 * PreferenceStore under short keys. getInstance creates the single instance under LOCK, runs a
 * stepwise migration that moves values from the older KeyValueStore and fills in defaults, then
 * loads the fields from the store, so later reads come from memory. Setters and getters
 * synchronize on the instance, and setters write the store before updating their field. The
 * consumer id is kept encrypted or plain depending on the store's encrypted flag, and the cached
 * accounts are read back the same way.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Patterns;

import com.talvolia.datamodel.ScoreType;
import com.mivaren.context.CloudArea;
import com.mivaren.context.Diag;

import app.crypto.CryptoHelper;
import app.storage.KeyValueStore;
import app.storage.PreferenceStore;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class AccountSettings {
    /**
     * Guards creation of the single instance in getInstance; the synchronized instance methods
     * lock on the instance itself, not on this object.
     */
    public static final Object LOCK = new Object();
    public static AccountSettings instance;

    public String firstName;
    public String lastName;
    public String username;
    public String password;
    public String apiKey;
    public CloudArea defaultCloudArea;
    public CloudArea cloudArea;
    public String apkVersion;
    /**
     * 0 means no id; it is also the value loaded when nothing is stored or decryption fails.
     */
    public long consumerId;
    public String language;
    public boolean isCustomerFlag;
    public boolean monitorDrive;
    public boolean driveLogging;
    public String ssoToken;
    /**
     * Null until loadFromPreferences or the first migration step assigns it, so addCachedAccount
     * must not run before one of them.
     */
    public ArrayList<String> cachedAccounts;
    public ScoreType scoreType;
    public String vehicleClass;
    public final PreferenceStore preferences;

    /**
     * Every instance shares one PreferenceStore, built once under the store's own lock over a
     * private (mode 0) SharedPreferences file.
     */
    public AccountSettings(Context context) {
        PreferenceStore store;
        synchronized (PreferenceStore.LOCK) {
            if (PreferenceStore.instance == null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("tl_sc", 0);
                PreferenceStore.instance = new PreferenceStore(sharedPreferences);
            }
            store = PreferenceStore.instance;
        }
        this.preferences = store;
    }

    /**
     * Hashes "+", the API key from the manifest meta-data, keyExtra, the current UTC year and "^"
     * with SHA-256, so the token changes whenever the UTC year changes. Base64.DEFAULT ends its
     * output with a newline, which trim removes. Returns null when SHA-256 is unavailable.
     */
    public static String buildHashToken(Context context, String keyExtra) {
        String token = "+" + ManifestMetaData.getString(context, "com.tourmalinelabs.api_key") + keyExtra
                + Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR) + "^";
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.reset();
            return Base64.encodeToString(instance.digest(token.getBytes()), Base64.DEFAULT).trim();
        } catch (NoSuchAlgorithmException unused) {
            Diag.e("HashHelper", "No SHA 256 wtf");
            return null;
        }
    }

    public static AccountSettings getInstance(Context context) {
        AccountSettings accountSettings;
        synchronized (LOCK) {
            if (instance == null) {
                AccountSettings aSettings = new AccountSettings(context);
                instance = aSettings;
                // Migration must run before loading: its setters write the migrated values into
                // the store, and loadFromPreferences then reads them back into the fields.
                aSettings.migrateLegacyPreferences(context);
                instance.loadFromPreferences(context);
            }
            accountSettings = instance;
        }
        return accountSettings;
    }

    /**
     * Null or empty input is not anonymous; otherwise both the fixed prefix and the fixed domain
     * must match.
     */
    public static boolean isAnonymousAddress(String str) {
        if (SpannableUtils.isNullOrEmpty(str)) {
            return false;
        }
        return str.startsWith("anonymous+") && str.endsWith("@tourmalinelabs.com");
    }

    public static boolean isValidEmail(String str) {
        return str != null && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /** A name counts when it has something besides whitespace. */
    public static boolean isValidName(String str) {
        return str != null && !str.trim().isEmpty();
    }

    /**
     * Length is counted after trimming, so "  abc12 " has 5 characters and is rejected, while
     * "abc123" passes.
     */
    public static boolean isValidPassword(String str) {
        return str != null && str.trim().length() >= 6;
    }

    public synchronized void setApkVersion(String str) {
        this.preferences.putString("a_apk", str);
        this.apkVersion = str;
    }

    /**
     * cloudArea must be non-null because its string form is what gets stored; loadFromPreferences
     * parses it back with CloudArea.fromString.
     */
    public synchronized void setCloudArea(final CloudArea cloudArea) {
        this.preferences.putString("a_cae", cloudArea.toString());
        this.cloudArea = cloudArea;
    }

    /**
     * A null class is ignored and the previous value kept.
     */
    public synchronized void setVehicleClass(String vehicleClass) {
        if (vehicleClass == null) {
            return;
        }
        this.preferences.putString("a_vcl", vehicleClass);
        this.vehicleClass = vehicleClass;
    }

    public synchronized void setFirstName(String str) {
        this.preferences.putString("a_fio", str);
        this.firstName = str;
    }

    public synchronized void setConsumerId(long consumerId) {
        // The id becomes its minimal two's-complement bytes, for example 300 becomes 0x01 0x2C,
        // which loadFromPreferences turns back into 300 with new BigInteger(bytes).longValue().
        String encryptedId = CryptoHelper.encryptBytesToBase64(BigInteger.valueOf(consumerId).toByteArray());
        // An encrypted store keeps the id as an encoded string, a plain one as a long.
        SharedPreferences sharedPreferences = this.preferences.sharedPreferences;
        if (this.preferences.encrypted) {
            sharedPreferences.edit().putString("a_ijt", encryptedId).apply();
        } else {
            sharedPreferences.edit().putLong("a_ijt", consumerId).apply();
        }
        this.consumerId = consumerId;
    }

    public synchronized void setCustomer(boolean isCustomer) {
        this.preferences.putBoolean("a_cdb", isCustomer);
        this.isCustomerFlag = isCustomer;
    }

    public synchronized void setLanguage(String str) {
        this.preferences.putString("a_lmm", str);
        this.language = str;
    }

    public synchronized void setLastName(String str) {
        this.preferences.putString("a_lvp", str);
        this.lastName = str;
    }

    public synchronized void setMonitorDrive(boolean monitorDrive) {
        this.preferences.putBoolean("a_mno", monitorDrive);
        this.monitorDrive = monitorDrive;
    }

    public synchronized void setPassword(String str) {
        this.preferences.putString("a_pwf", str);
        this.password = str;
    }

    /**
     * Empty input deletes the stored key and leaves the field null, so hasLoginInfo's null check
     * also covers an empty token.
     */
    public synchronized void setSsoToken(String str) {
        if (SpannableUtils.isNullOrEmpty(str)) {
            this.preferences.remove("a_sso");
            str = null;
        } else {
            this.preferences.putString("a_sso", str);
        }
        this.ssoToken = str;
    }

    public synchronized void setUsername(String str) {
        this.preferences.putString("a_uuu", str);
        this.username = str;
    }

    /**
     * Skips empty, already cached and anonymous addresses; the whole list is then saved as a set,
     * so the store keeps no order and loadFromPreferences sorts it again.
     */
    public synchronized void addCachedAccount(String str) {
        if (SpannableUtils.isNullOrEmpty(str) || this.cachedAccounts.contains(str) || isAnonymousAddress(str)) {
            return;
        }
        this.cachedAccounts.add(str);
        this.preferences.putAccounts(new HashSet<>(this.cachedAccounts));
    }

    /**
     * A customer never counts as monitored, whatever monitorDrive holds.
     */
    public synchronized boolean isDriveMonitoringActive() {
        return !this.isCustomerFlag && this.monitorDrive;
    }

    public synchronized String getApkVersion() {
        return this.apkVersion;
    }

    public synchronized CloudArea getCloudArea() {
        return this.cloudArea;
    }

    public synchronized String getApiKey() {
        return this.apiKey;
    }

    public synchronized String getFirstName() {
        return this.firstName;
    }

    public synchronized long getConsumerId() {
        return this.consumerId;
    }

    public synchronized String getLastName() {
        return this.lastName;
    }

    public synchronized String getPassword() {
        return this.password;
    }

    public synchronized String getSsoToken() {
        return this.ssoToken;
    }

    public synchronized String getUsername() {
        return this.username;
    }

    public synchronized boolean isCustomer() {
        return this.isCustomerFlag;
    }

    /** The same flag under the schedules screen's name: contractors (customers) see no schedules. */
    public boolean isContractor() {
        return isCustomer();
    }

    public synchronized boolean isDriveLogging() {
        return this.driveLogging;
    }

    /**
     * Either a non-empty password or any stored SSO token is enough.
     */
    public synchronized boolean hasLoginInfo() {
        return !SpannableUtils.isNullOrEmpty(this.password) || this.ssoToken != null;
    }

    public synchronized boolean isAnonymous() {
        if (SpannableUtils.isNullOrEmpty(this.username)) {
            return false;
        }
        return isAnonymousAddress(this.username);
    }

    /**
     * True only when the whole username parses as a UUID; fromString throws on any other text, and
     * that is caught.
     */
    public synchronized boolean isUuidUsername() {
        if (SpannableUtils.isNullOrEmpty(this.username)) {
            return false;
        }
        try {
            UUID parsedUUID = UUID.fromString(this.username);
            return parsedUUID != null;
        } catch (IllegalArgumentException iae) {
            return false;
        }
    }

    /**
     * Excludes empty, anonymous and UUID usernames, then also requires drive logging to be off.
     */
    public synchronized boolean isPlainUsername() {
        if (SpannableUtils.isNullOrEmpty(this.username)) {
            return false;
        }
        if (isAnonymous()) {
            return false;
        }
        if (isUuidUsername()) {
            return false;
        }
        return !isDriveLogging();
    }

    /**
     * Each value falls back to a default when its key is missing: names, password, language, score
     * type source and SSO token to null, the customer and drive-logging flags to false, drive
     * monitoring to true, and the cloud area to the default derived from manifest meta-data.
     */
    public void loadFromPreferences(Context context) {
        this.firstName = this.preferences.getString("a_fio", null);
        this.lastName = this.preferences.getString("a_lvp", null);
        this.username = this.preferences.getString("a_uuu", null);
        this.password = this.preferences.getString("a_pwf", null);
        this.apiKey = ManifestMetaData.getString(context, "com.tourmalinelabs.api_key");
        this.apkVersion = this.preferences.getString("a_apk", this.apiKey);
        String areaMetaData = ManifestMetaData.getString(context, "com.tourmalinelabs.area");
        // Only meta-data equal to EU's string selects EU; any other value, including none, gives
        // US.
        this.defaultCloudArea = CloudArea.EU.toString().equals(areaMetaData) ? CloudArea.EU : CloudArea.US;
        this.cloudArea = CloudArea.fromString(this.preferences.getString("a_cae", this.defaultCloudArea.toString()));
        this.scoreType = ScoreType.fromString(this.preferences.getString("a_ste", null));
        this.vehicleClass = this.preferences.getString("a_vcl", null);
        SharedPreferences sharedPreferences = this.preferences.sharedPreferences;
        boolean encrypted = this.preferences.encrypted;
        // Stays 0 when the key is absent or decryption returns null.
        long storedConsumerId = 0L;
        if (encrypted) {
            String storedId = sharedPreferences.getString("a_ijt", null);
            if (storedId != null) {
                byte[] bytes = CryptoHelper.decryptBase64ToBytes(storedId);
                if (bytes != null) {
                    storedConsumerId = new BigInteger(bytes).longValue();
                }
            }
        } else {
            storedConsumerId = sharedPreferences.getLong("a_ijt", 0L);
        }
        this.consumerId = storedConsumerId;
        this.language = this.preferences.getString("a_lmm", null);
        this.isCustomerFlag = this.preferences.getBoolean("a_cdb", false);
        this.monitorDrive = this.preferences.getBoolean("a_mno", true);
        this.driveLogging = this.preferences.getBoolean("a_dll", false);
        this.ssoToken = this.preferences.getString("a_sso", null);
        Set<String> accounts = new HashSet<>();
        // Entries that fail to decrypt are dropped instead of failing the whole load.
        if (encrypted) {
            Set<String> encryptedSet = sharedPreferences.getStringSet("a_abd", null);
            if (encryptedSet != null) {
                accounts = new HashSet<>();
                for (String encryptedAccount : encryptedSet) {
                    String decrypted = CryptoHelper.decryptBase64ToString(encryptedAccount);
                    if (decrypted != null) {
                        accounts.add(decrypted);
                    }
                }
            }
        } else {
            accounts = sharedPreferences.getStringSet("a_abd", accounts);
        }
        // Copied into a list and sorted, so the in-memory order is alphabetical after each load.
        this.cachedAccounts = new ArrayList<>(accounts);
        Collections.sort(this.cachedAccounts);
    }

    /**
     * Called once from getInstance before loading. The stored version selects the first step to
     * run; a stored 3, or any value above 2, matches no case and changes nothing.
     */
    public void migrateLegacyPreferences(Context context) {
        ScoreType scoreType;
        String scoreStr;
        String vehicleClassStr;
        // Each step falls through to the next until the stored version is current.
        switch (this.preferences.getInt("a_vze")) {
            case 0: {
                // Copies each non-empty legacy value through the setters so it lands in the new
                // store, then deletes the legacy keys; a legacy consumer id of 0 means none and is
                // skipped.
                KeyValueStore oldPrefs = KeyValueStore.getInstance(context);
                String legacyFirstName = oldPrefs.getString("keyFirstName");
                if (!SpannableUtils.isNullOrEmpty(legacyFirstName)) {
                    this.setFirstName(legacyFirstName);
                }
                String legacyLastName = oldPrefs.getString("keyLastName");
                if (!SpannableUtils.isNullOrEmpty(legacyLastName)) {
                    this.setLastName(legacyLastName);
                }
                String legacyUsername = oldPrefs.getString("keyUsername");
                if (!SpannableUtils.isNullOrEmpty(legacyUsername)) {
                    this.setUsername(legacyUsername);
                }
                String legacyPassword = oldPrefs.getString("keyPassword");
                if (!SpannableUtils.isNullOrEmpty(legacyPassword)) {
                    this.setPassword(legacyPassword);
                }
                String languageUnit = oldPrefs.getString("keyLanguage");
                if (!SpannableUtils.isNullOrEmpty(languageUnit)) {
                    this.setLanguage(languageUnit);
                }
                int legacyConsumerId = oldPrefs.preferences.getInt("keyConsumerID", 0);
                if (legacyConsumerId != 0) {
                    this.setConsumerId((long) legacyConsumerId);
                }
                boolean customer = oldPrefs.preferences.getBoolean("keyIsCustomer", false);
                this.setCustomer(customer);
                boolean monitor = oldPrefs.preferences.getBoolean("keyMonitorDrive", true);
                this.setMonitorDrive(monitor);
                List<String> cachedAccounts = (List<String>) oldPrefs.getObject(List.class, "keyCachedAccounts");
                if (cachedAccounts != null) {
                    // A fresh list is needed because cachedAccounts is still null during migration
                    // and addCachedAccount reads it; going through addCachedAccount also drops
                    // duplicates and anonymous addresses.
                    this.cachedAccounts = new ArrayList<>();
                    for (String acc : cachedAccounts) {
                        this.addCachedAccount(acc);
                    }
                }
                oldPrefs.remove("keyFirstName");
                oldPrefs.remove("keyLastName");
                oldPrefs.remove("keyUsername");
                oldPrefs.remove("keyPassword");
                oldPrefs.remove("keyTTAccessToken");
                oldPrefs.remove("keyLanguage");
                oldPrefs.remove("keyConsumerID");
                oldPrefs.remove("keyIsCustomer");
                oldPrefs.remove("keyMonitorDrive");
                oldPrefs.remove("keyCachedAccounts");
                // Progress is recorded after each step, so a later launch resumes from the next
                // step.
                this.preferences.putInt(1, "a_vze");
            }
            case 1: {
                // The score type comes from manifest meta-data when present, else the default
                // constant, and is stored and assigned under the instance lock as the setters do.
                scoreStr = ManifestMetaData.getString(context, "score.type");
                if (scoreStr != null) {
                    scoreType = ScoreType.fromString(scoreStr);
                } else {
                    scoreType = ScoreType.SCORE_MIVAREN;
                }
                synchronized (this) {
                    this.preferences.putString("a_ste", scoreType.toString());
                    this.scoreType = scoreType;
                }
                vehicleClassStr = ManifestMetaData.getString(context, "vehicle.class.default");
                // A null or empty default vehicle class falls back to CLASS0.
                this.setVehicleClass(vehicleClassStr == null || vehicleClassStr.isEmpty() ? "CLASS0" : vehicleClassStr);
                this.preferences.putInt(2, "a_vze");
            }
            case 2: {
                // This step only deletes the obsolete a_tul key.
                this.preferences.remove("a_tul");
                this.preferences.putInt(3, "a_vze");
            }
        }
    }

    /**
     * Signs the user out of the stored session: names, credentials, SSO token, consumer id and the
     * account flags go; the cached accounts and the app settings stay.
     */
    public synchronized void clearSession() {
        // The keys pair with the fields reset below, so the store and memory agree after clearing.
        for (String key : new String[]{"a_fio", "a_lvp", "a_uuu", "a_pwf", "a_sso", "a_ijt", "a_cdb", "a_dll"}) {
            this.preferences.remove(key);
        }
        this.firstName = null;
        this.lastName = null;
        this.username = null;
        this.password = null;
        this.ssoToken = null;
        this.consumerId = 0L;
        this.isCustomerFlag = false;
        this.driveLogging = false;
    }

    /**
     * Only a removal that actually happens rewrites the stored set.
     */
    public synchronized void removeCachedAccount(String str) {
        if (this.cachedAccounts.remove(str)) {
            this.preferences.putAccounts(new HashSet<>(this.cachedAccounts));
        }
    }

    public synchronized ScoreType getScoreType() {
        return this.scoreType;
    }
}
