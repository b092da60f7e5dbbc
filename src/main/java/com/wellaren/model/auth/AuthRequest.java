/*
 * The fields of one provider-token login; the auth client sends appId in its string form.
 */
package com.wellaren.model.auth;

import java.util.UUID;

/**
 * A login at the auth server with a provider's token.
 */
public final class AuthRequest {
    public UUID appId;
    public String provider;
    public String token;
    public String name;
    public String email;
    public String clientId;
}
