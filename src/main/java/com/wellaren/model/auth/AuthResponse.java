/*
 * A plain holder for the auth server's status and session strings.
 */
package com.wellaren.model.auth;

/**
 * The auth server's answer: "SUCCESS" with a session, or another status.
 */
public final class AuthResponse {
    public String status;
    public String session;
}
