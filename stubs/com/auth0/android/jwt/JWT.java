// A working replacement for the unserved com.auth0:jwtdecode library's JWT, written from its caller
// app/fleet2/ChatService: decodes a token's payload (the base64url JSON between the two dots) and
// gives its expiry. The signature is not verified, as in the library.
package com.auth0.android.jwt;

import android.util.Base64;

import java.util.Date;

import org.json.JSONObject;

public class JWT {

    private final Date expiresAt;

    /** Throws IllegalArgumentException when the token is not a JWT with a JSON payload. */
    public JWT(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            // A malformed token throws IllegalArgumentException here, where the library throws its
            // own DecodeException.
            throw new IllegalArgumentException("The token was expected to have 3 parts, but got " + parts.length + ".");
        }
        try {
            JSONObject payload = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8"));
            expiresAt = payload.has("exp") ? new Date(payload.getLong("exp") * 1000) : null;
        } catch (Exception e) {
            throw new IllegalArgumentException("The token's payload could not be decoded", e);
        }
    }

    /** The "exp" claim, or null when the token has none. */
    public Date getExpiresAt() {
        return expiresAt;
    }
}
