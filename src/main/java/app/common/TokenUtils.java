/*
 * Makes hex strings from 16 bytes of SecureRandom output.
 */
package app.common;

import java.security.SecureRandom;

/**
 * Random secrets, e.g. the password of an anonymous account.
 */
public final class TokenUtils {
    /** 32 random hex digits. */
    public static String newToken() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints as its unsigned value, so -1 gives "ff" and every byte adds
            // exactly two digits.
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }
}
