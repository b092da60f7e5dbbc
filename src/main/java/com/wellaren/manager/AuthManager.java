/*
 * Builds the auth client on the shared server base and keeps a session string beside it. login
 * posts a JSON request to auth/login and copies the answer's status and session into an
 * AuthResponse.
 */
package com.wellaren.manager;

import com.wellaren.model.auth.AuthRequest;
import com.wellaren.model.auth.AuthResponse;
import com.wellaren.util.HttpJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Holds the auth server's session and the client that trades a provider's token for it.
 */
public final class AuthManager {
    /**
     * login never writes this field; whoever handles a successful response stores the session
     * here.
     */
    public String session;
    public final Client client;

    public AuthManager(String serverUrl) {
        client = new Client(serverUrl);
    }

    public static final class Client {
        private final String serverUrl;

        Client(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        /**
         * Sends the request to the auth server. A refusal comes back as the server's status; a
         * failed connection throws.
         */
        public AuthResponse login(AuthRequest request) throws IOException, JSONException {
            JSONObject body = new JSONObject()
                    .put("appId", String.valueOf(request.appId))
                    .put("provider", request.provider)
                    .put("token", request.token)
                    .put("name", request.name)
                    .put("email", request.email)
                    .put("clientId", request.clientId);
            // No cookie manager is passed, so this call neither sends nor keeps cookies. A JSON
            // put with a null value drops the key, so unset request fields are left out.
            JSONObject answer = HttpJson.call(serverUrl + "auth/login", body, null);
            AuthResponse response = new AuthResponse();
            // A missing key gives null rather than an empty string.
            response.status = answer.optString("status", null);
            response.session = answer.optString("session", null);
            return response;
        }
    }
}
