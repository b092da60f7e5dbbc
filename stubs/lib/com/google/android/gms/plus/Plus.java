/*
 * Stand-in for the Google sign-in service (not rebuilt): the person and the account name answer
 * from the device's "com.google" account.
 */
package com.google.android.gms.plus;

import android.accounts.Account;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Object API = new Object();
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final String SCOPE_PLUS_PROFILE = "https://www.googleapis.com/auth/plus.me";
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    private Plus() {
    }

    public static final class People {
        /** A device account knows no people: the result is empty. */
        public PendingResult loadVisible(GoogleApiClient client, String pageToken) {
            return new PendingResult(new Result() {
            });
        }

        /** The person named by the account, or null without one. */
        public Person getCurrentPerson(GoogleApiClient client) {
            Account account = client.account();
            // Google Play services returns the profile's person; this stub builds one from the
            // account name's part before "@".
            return account == null ? null : new Person(account.name.split("@")[0]);
        }
    }

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            return client.account().name;
        }
    }
}
