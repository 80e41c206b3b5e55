/*
 * Encrypts and decrypts strings and byte arrays with a shared Tink Aead, converting ciphertext to
 * and from Base64. The static cipher and key must be assigned before any call, and key is passed
 * as the associated data to every encrypt and decrypt. Each method logs a GeneralSecurityException
 * or NullPointerException and returns null instead of throwing, so callers must check for null.
 */
package app.crypto;

import android.util.Base64;

import com.mivaren.context.Diag;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.crypto.tink.Aead;

public final class CryptoHelper {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static byte[] key;
    public static Aead cipher;

    public static String decryptBase64ToString(String base64) {
        String text = null;
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            // Decryption fails with a GeneralSecurityException unless key matches the associated
            // data used when encrypting.
            byte[] textBytes = cipher.decrypt(data, key);
            // A null result from cipher.decrypt makes this constructor throw, which is caught, so null
            // is returned.
            text = new String(textBytes, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | NullPointerException s) {
            Diag.d("Security", "decrypt error: " + s.toString());
        }
        return text;
    }

    public static String encryptStringToBase64(String text) {
        String base64 = null;
        try {
            // A null text throws here and leads to a null return.
            byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
            byte[] data = cipher.encrypt(textBytes, key);
            // Base64.DEFAULT inserts line breaks into longer output; the decode methods use the
            // same flag.
            base64 = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (GeneralSecurityException | NullPointerException s) {
            Diag.d("Security", "encrypt error: " + s.toString());
        }

        return base64;
    }

    public static byte[] decryptBase64ToBytes(String base64) {
        byte[] textBytes = null;
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            textBytes = cipher.decrypt(data, key);
            // Turns a null cipher result into the same logged null return as a decryption failure.
            if (null == textBytes)
                throw new NullPointerException();
        } catch (GeneralSecurityException | NullPointerException s) {
            Diag.d("Security", "decrypt error: " + s.toString());
            textBytes = null;
        }
        return textBytes;
    }

    public static String encryptBytesToBase64(byte[] textBytes) {
        String base64 = null;
        try {
            byte[] data = cipher.encrypt(textBytes, key);
            base64 = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (GeneralSecurityException | NullPointerException s) {
            Diag.d("Security", "encrypt error: " + s.toString());
        }

        return base64;
    }
}
