/*
 * Stand-in for the Google sign-in service (not rebuilt): the token of an account on the device is
 * its name and the scope, in Base64, which the server from stubs/ reads.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.util.Arrays;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * No main-thread check here, unlike the library's getToken, which throws when called on the
     * main thread.
     */
    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        if (!Arrays.asList(AccountManager.get(context).getAccountsByType("com.google"))
                .contains(account)) {
            throw new GoogleAuthException("No such account on the device: " + account.name);
        }
        return Base64.encodeToString((account.name + "\n" + scope).getBytes("UTF-8"),
                Base64.NO_WRAP);
    }
}
