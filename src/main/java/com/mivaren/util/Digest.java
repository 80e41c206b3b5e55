/*
 * Hashes strings with SHA-256 into uppercase hex and checks whether a string has the shape of such
 * a hash.
 */
package com.mivaren.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Digest {

    private static final String TAG = "Digest";


    public static String Sha256(String input) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("No SHA 256!");
        }
        digest.reset();

        byte[] bytes = digest.digest(input.getBytes());
        // The BigInteger is built positive and the width is 64 digits, so a hash whose first byte
        // is zero keeps its leading zeros.
        return String.format("%0" + (bytes.length * 2) + "X", new BigInteger(1, bytes)).toUpperCase(Locale.US);
    }

    public static boolean ValidSha256(String str) {
        // The pattern allows a leading minus.
        return str.length() == 64 && str.matches("-?[0-9a-fA-F]+");
    }
}
