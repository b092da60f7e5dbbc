/*
 * Saves and reads each module's credentials in a private preferences file named credentials, keyed
 * by a prefix plus the module id.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumAccount;

/**
 * Keeps each forum account's user name and password in SharedPreferences; null removes them.
 */
public final class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumAccount account) {
        // For module 7 the keys are userName7 and password7, and a key never saved reads as null.
        return preferences.getString("userName" + account.moduleId, null);
    }

    public String getPassword(ForumAccount account) {
        return preferences.getString("password" + account.moduleId, null);
    }

    public void setUserName(ForumAccount account, String userName) {
        // apply updates memory at once and writes to disk later, so a read right after it sees the
        // new value.
        preferences.edit().putString("userName" + account.moduleId, userName).apply();
    }

    public void setPassword(ForumAccount account, String password) {
        preferences.edit().putString("password" + account.moduleId, password).apply();
    }
}
