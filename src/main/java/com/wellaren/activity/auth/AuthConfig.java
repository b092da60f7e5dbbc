/*
 * Turns an auth screen's argument bundle into typed options. Each key is the shared prefix plus
 * the option's name. Flags and numbers are cast straight from the bundle. A text may be either a
 * literal or a string-resource id, and an id is resolved through the given context.
 */
package com.wellaren.activity.auth;

import android.content.Context;
import android.os.Bundle;

/**
 * The auth screens' options, read from their arguments. A key absent from the bundle leaves its
 * field null.
 */
public final class AuthConfig {
    /**
     * Meta-data names share this prefix, so com.wellaren.auth.MIN_PASSWORD_LENGTH fills
     * minPasswordLength.
     */
    private static final String PREFIX = "com.wellaren.auth.";

    /**
     * Boxed types let null mean not given, which callers must tell apart from false or 0.
     */
    public Integer appLogo;
    public Boolean usernameLoginEnabled;
    public Boolean facebookLoginEnabled;
    public Boolean twitterLoginEnabled;
    public Boolean googleLoginEnabled;
    public Boolean emailAsUsername;
    public Integer minPasswordLength;
    public CharSequence loginButtonText;
    public CharSequence signupButtonText;
    public CharSequence loginHelpText;
    public CharSequence facebookLoginButtonText;
    public CharSequence twitterLoginButtonText;
    public CharSequence googleLoginButtonText;
    public CharSequence signupSubmitButtonText;

    /**
     * The bundle must not be null. A value stored with another type, such as a string under a flag
     * key, makes its cast throw ClassCastException.
     */
    public static AuthConfig fromBundle(Bundle bundle, Context context) {
        AuthConfig config = new AuthConfig();
        config.appLogo = (Integer) bundle.get(PREFIX + "APP_LOGO");
        config.usernameLoginEnabled = (Boolean) bundle.get(PREFIX + "USERNAME_LOGIN_ENABLED");
        config.facebookLoginEnabled = (Boolean) bundle.get(PREFIX + "FACEBOOK_LOGIN_ENABLED");
        config.twitterLoginEnabled = (Boolean) bundle.get(PREFIX + "TWITTER_LOGIN_ENABLED");
        config.googleLoginEnabled = (Boolean) bundle.get(PREFIX + "GOOGLE_LOGIN_ENABLED");
        config.emailAsUsername = (Boolean) bundle.get(PREFIX + "EMAIL_AS_USERNAME");
        config.minPasswordLength = (Integer) bundle.get(PREFIX + "MIN_PASSWORD_LENGTH");
        config.loginButtonText = text(bundle, context, "LOGIN_BUTTON_TEXT");
        config.signupButtonText = text(bundle, context, "SIGNUP_BUTTON_TEXT");
        config.loginHelpText = text(bundle, context, "LOGIN_HELP_TEXT");
        config.facebookLoginButtonText = text(bundle, context, "FACEBOOK_LOGIN_BUTTON_TEXT");
        config.twitterLoginButtonText = text(bundle, context, "TWITTER_LOGIN_BUTTON_TEXT");
        config.googleLoginButtonText = text(bundle, context, "GOOGLE_LOGIN_BUTTON_TEXT");
        config.signupSubmitButtonText = text(bundle, context, "SIGNUP_SUBMIT_BUTTON_TEXT");
        return config;
    }

    /**
     * A text given as a string resource comes as its id and is read through the context.
     */
    private static CharSequence text(Bundle bundle, Context context, String key) {
        Object value = bundle.get(PREFIX + key);
        // An integer value is taken as a string resource id and gives that resource's text. A
        // string value is returned as it is. An absent key gives null, because casting null stays
        // null.
        return value instanceof Integer ? context.getText((Integer) value) : (CharSequence) value;
    }

    /**
     * Takes a primitive, so after this call the flag is never null.
     */
    public void setUsernameLoginEnabled(boolean usernameLoginEnabled) {
        this.usernameLoginEnabled = usernameLoginEnabled;
    }

    public void setFacebookLoginEnabled(boolean facebookLoginEnabled) {
        this.facebookLoginEnabled = facebookLoginEnabled;
    }

    /**
     * An absent flag counts as false.
     */
    public boolean isEmailAsUsername() {
        return emailAsUsername != null && emailAsUsername;
    }
}
