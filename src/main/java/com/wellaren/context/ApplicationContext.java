/*
 * Builds the shared managers once, when the process starts. Screens reach them by casting
 * getApplicationContext to this class.
 */
package com.wellaren.context;

import android.app.Application;

import com.wellaren.manager.AuthManager;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.manager.ThemeManager;
import com.russia.fifa.world.cup.R;

/**
 * The application: creates and holds the managers and stores that the screens share. The servers'
 * address and the theme come from the settings resources.
 */
public class ApplicationContext extends Application {
    public AuthManager authManager;
    public ThemeManager themeManager;
    public ForumDataStore forumStore;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // The auth client and the forum store each append their own path to this value, so it must
        // end with a slash. With a base of X/, the forum login is X/forum/login and the auth login
        // is X/auth/login.
        String serverUrl = getString(R.string.server_url);
        authManager = new AuthManager(serverUrl);
        themeManager = new ThemeManager(this);
        forumStore = new ForumDataStore(serverUrl);
        credentialStore = new CredentialStore(this);
    }
}
