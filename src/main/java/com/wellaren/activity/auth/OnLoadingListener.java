/*
 * Lets an auth screen ask its host to show the loading indicator.
 */
package com.wellaren.activity.auth;

/**
 * Implemented by the auth host, which shows loading while a screen works.
 */
public interface OnLoadingListener {
    void onLoadingStart();
}
