/* Stand-in for the Google sign-in service (not rebuilt): a token that cannot be had. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
