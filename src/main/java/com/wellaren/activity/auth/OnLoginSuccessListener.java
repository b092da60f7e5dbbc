package com.wellaren.activity.auth;

/**
 * Marks an auth host that a login screen may report to; the screens call none of it yet.
 */
public interface OnLoginSuccessListener {
}
