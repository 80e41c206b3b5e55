/*
 * Gathers a snapshot of device data once, at construction: the package name, the launch options as
 * a string, a JSON document, a Base64 MD5 digest of that document, a UUID derived from the secure
 * Android ID, the manufacturer and model, the SDK level, and a telephony identifier when
 * READ_PHONE_STATE is granted. The JSON document is built by reflection over BuildConfig, Build
 * and Build.VERSION constants and over every sensor's getters. Every public field is final and set
 * in the constructor, so none of the values change after construction. The reflection helpers
 * flatten static fields or no-argument getters into JSON objects and store empty strings for nulls
 * and failures.
 */
package com.mivaren.context;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.mivaren.BuildConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HardwareIds")
public class Data {

    private static final String TAG = "AndroidData";
    private static final String LOG_AREA = "Data";

    /**
     * deviceInfoMd5 must be computed after deviceInfo because it hashes that string. TelephonyId
     * is queried twice, once inside DevInfo and once for its own field. devName and adId are
     * always empty here.
     */
    public Data(Context context, LaunchOptions _options) {
        appId = context.getPackageName();
        // A null options object yields an empty string rather than null.
        launchOptions = _options != null ? _options.jsonString() : "";
        deviceInfo = DevInfo(context);
        deviceInfoMd5 = Md5(deviceInfo);
        deviceId = DeviceId(context);
        devName = "";
        devModel = Build.MANUFACTURER + ' ' + Build.MODEL;
        osName = getOsName();
        osVersion = getOsVersion();
        telephonyId = TelephonyId(context);
        adId = "";
    }

    public final String launchOptions;
    public final String devName;
    public final String devModel;
    public final String appId;
    public final String deviceInfo;
    public final String deviceInfoMd5;
    public final String deviceId;
    public final String osName;
    public final String osVersion;
    public final String telephonyId;
    public final String adId;

    /**
     * Builds a JSON object with six keys: OS, TelephonyId, BuildConfig, Build, Version and
     * Sensors. If a put throws, the remaining puts are skipped, but the keys added before it are
     * still returned.
     */
    private String DevInfo(Context context) {
        JSONObject json = new JSONObject();

        try {
            json.put("OS", "Android");
            json.put("TelephonyId", TelephonyId(context));
            json.put("BuildConfig", GetFields(BuildConfig.class));
            json.put("Build", GetFields(Build.class));
            json.put("Version", GetFields(Build.VERSION.class));
            json.put("Sensors", GetSensors(context));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Turns the UTF-8 bytes of the secure ANDROID_ID into a name-based UUID, so the same ID always
     * maps to the same UUID. The random UUID is kept only when the charset lookup throws. The
     * result is upper-cased using the default locale.
     */
    public static String DeviceId(Context context) {
        @SuppressLint("HardwareIds") String aId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        UUID deviceUuid = UUID.randomUUID();

        try {
            deviceUuid = UUID.nameUUIDFromBytes(aId.getBytes("utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return deviceUuid.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Reads each public declared field with f.get(null), which fits static constants such as those
     * on Build; an instance field would throw and only be logged. Null values are stored as empty
     * strings so the key still appears. Inherited fields are not visited because getDeclaredFields
     * is used.
     */
    private JSONObject GetFields(Class<?> clazz) {
        JSONObject json = new JSONObject();

        for (Field f : clazz.getDeclaredFields()) {
            if (Modifier.isPublic(f.getModifiers())) {
                try {
                    Object o = f.get(null);

                    if (o == null) {
                        json.put(f.getName(), "");
                    } else {
                        json.put(f.getName(), o);
                    }
                }
                catch (JSONException e) {
                    Diag.w(TAG, "Error creating json");
                }
                catch (Exception e) {
                    Diag.w(LOG_AREA, "Error getting fields: " + e);
                }
            }
        }

        return json;
    }

    /**
     * Overload with an empty exclusion list, so every method accepted by IsGetter is kept.
     */
    private JSONObject GetGetters(Object o) {
        return GetGetters(o, new ArrayList<String>());
    }

    /**
     * Invokes each qualifying getter on o and stores the result under the method name minus its
     * first three characters; for example getVendor is stored under the key Vendor. Results are
     * converted to strings, and a null result or an exception from invoke is stored as an empty
     * string.
     */
    private JSONObject GetGetters(Object o, List<String> exclude) {
        JSONObject json = new JSONObject();

        for (Method m : o.getClass().getDeclaredMethods()) {
            String n = m.getName().substring(3);

            // Exclusions are matched by prefix against the name after "get" has been stripped.
            if (IsGetter(m) && !ShouldExclude(n, exclude)) {
                String val;

                try {
                    Class<?> type = m.getReturnType();
                    Object invoke = m.invoke(o);
                    val = invoke == null ? "" : type.equals(String.class) ? (String) invoke : invoke.toString();
                    if (val == null) {
                        val = "";
                    }
                }
                catch (Exception e) {
                    val = "";
                }

                try {
                    json.put(n, val);
                }
                catch (JSONException e) {
                    Diag.w(TAG, "Error creating json");
                }
            }
        }

        return json;
    }

    /**
     * Maps each sensor's name to the JSON of its getters. Sensors that share a name overwrite one
     * another, so only the last one listed remains. Without a SensorManager the result is an empty
     * object.
     */
    private JSONObject GetSensors(Context context) {
        JSONObject json = new JSONObject();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            try {
                for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                    json.put(sensor.getName(), GetGetters(sensor));
                }
            } catch (JSONException e) {
                Diag.w(TAG, "Error creating json");
            }
        }

        return json;
    }

    /**
     * Accepts public methods named with a "get" prefix that take no parameters, and rejects names
     * starting with getUAField or getMmsU.
     */
    private boolean IsGetter(Method m) {
        return Modifier.isPublic(m.getModifiers()) &&
                m.getName().startsWith("get") &&
                !m.getName().startsWith("getUAField") &&
                !m.getName().startsWith("getMmsU") &&
                m.getParameterTypes().length == 0;
    }

    /**
     * Hashes the string's bytes in the platform default charset. Base64.DEFAULT adds a trailing
     * newline, so the 16 digest bytes become 24 characters plus that newline. Returns an empty
     * string if hashing throws.
     */
    private String Md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());

            return Base64.encodeToString(digest.digest(), Base64.DEFAULT);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns true at the first exclusion entry that is a prefix of n; an empty list excludes
     * nothing.
     */
    private boolean ShouldExclude(String n, List<String> exclude) {
        for (String ex : exclude) {
            if (n.startsWith(ex)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the TelephonyManager device ID only when READ_PHONE_STATE is granted and the service
     * is available. A missing permission, a missing manager or an exception from getDeviceId each
     * log a debug message and leave the empty string.
     */
    @SuppressLint("MissingPermission")
    private static String TelephonyId(Context context) {
        String telephonyId = "";

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                try {

                    telephonyId = tm.getDeviceId();
                }
                catch (Exception e) {
                    Diag.d(TAG, "TelephonyId getDeviceId exception: " + e.getMessage());
                }
            }
            else {
                Diag.d(TAG, "TelephonyId TelephonyManager is null");
            }
        }
        else {
            Diag.d(TAG, "TelephonyId missing READ_PHONE_STATE permission");
        }

        return telephonyId;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        // Reports the API level number, for example "33", rather than the release name.
        return Integer.toString(Build.VERSION.SDK_INT);
    }
}
