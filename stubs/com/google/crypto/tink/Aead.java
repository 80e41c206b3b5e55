// Replacement for Google Tink's Aead interface (com.google.crypto.tink:tink), which is not on the
// build's class path: only the two methods app.crypto.CryptoHelper calls. Delete this file once
// the pom serves Tink.
package com.google.crypto.tink;

import java.security.GeneralSecurityException;

public interface Aead {
    byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException;

    byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException;
}
