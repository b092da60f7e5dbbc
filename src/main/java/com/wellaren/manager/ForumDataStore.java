/*
 * Caches one ForumAccount per module id and fills it from the forum API, at the server base plus
 * forum/. login starts a fresh cookie jar and stores the session; every later call sends and keeps
 * cookies through that jar, so config, user, statistics and logout calls act as the signed-in user
 * only after login. Before the first login the jar is null and calls carry no cookies. Only the
 * account map is guarded by getAccount's lock; session and cookies are plain fields shared by
 * every calling thread.
 */
package com.wellaren.manager;

import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.util.ErrorLogger;
import com.wellaren.util.HttpJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.CookieManager;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's one store of forum accounts, one per module. It calls the forum server's API over
 * HTTP at the address from settings and sends back the session cookie that sign-in got.
 */
public final class ForumDataStore {
    /** The session of the signed-in user; null while signed out. */
    public String session;
    /**
     * Replaced on every login, and null before the first one.
     */
    public CookieManager cookies;
    private final String serverUrl;
    /**
     * Keyed by module id. Only getAccount adds entries and nothing removes them, so every caller
     * sees the same account object for an id.
     */
    private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();

    public ForumDataStore(String serverUrl) {
        this.serverUrl = serverUrl + "forum/";
    }

    /**
     * Creates the account on first request, so it never returns null. It is synchronized so two
     * threads asking for a new id get the same object.
     */
    public synchronized ForumAccount getAccount(long moduleId) {
        ForumAccount account = accounts.get(moduleId);
        if (account == null) {
            account = new ForumAccount();
            account.moduleId = moduleId;
            accounts.put(moduleId, account);
        }
        return account;
    }

    public void loadConfig(long moduleId) throws IOException, JSONException {
        // The request names no module; moduleId only picks which account receives the config. A
        // missing config object throws JSONException and leaves the old config in place.
        JSONObject json = call("config", null).getJSONObject("config");
        ForumAccount.Config config = new ForumAccount.Config();
        config.signUpEnabled = json.optString("signUpEnabled", null);
        config.guestPeopleEnabled = json.optString("guestPeopleEnabled", null);
        config.guestSearchEnabled = json.optString("guestSearchEnabled", null);
        config.messageEnabled = json.optString("messageEnabled", null);
        config.conversationEnabled = json.optString("conversationEnabled", null);
        config.restricted = json.optString("restricted", null);
        getAccount(moduleId).config = config;
    }

    public boolean isLoggedIn() {
        return session != null;
    }

    /**
     * Signs in with a fresh set of cookies; a refusal leaves the store signed out.
     */
    public boolean login(String username, String password) throws IOException, JSONException {
        // The session is cleared first, so a throw or a refusal cannot leave the old one behind,
        // and the new jar drops the previous user's cookies.
        session = null;
        cookies = new CookieManager();
        JSONObject answer = call("login",
                new JSONObject().put("username", username).put("password", password));
        // A missing session key means a refusal and returns false.
        session = answer.optString("session", null);
        return session != null;
    }

    /**
     * Sets the module's user from the server, or to null when there is no session or the server
     * does not know it.
     */
    public void loadUser(long moduleId) throws IOException, JSONException {
        ForumAccount account = getAccount(moduleId);
        // The user is cleared before the call, so a network error or a missing userName or userId
        // leaves the account signed out.
        account.user = null;
        if (session == null) {
            return;
        }
        // userName and userId are required and throw when absent; avatarUrl may be missing and
        // then becomes null.
        JSONObject json = call("user", null).optJSONObject("user");
        if (json != null) {
            ForumAccount.User user = new ForumAccount.User();
            user.userName = json.getString("userName");
            user.userId = json.getLong("userId");
            user.avatarUrl = json.optString("avatarUrl", null);
            account.user = user;
        }
    }

    /**
     * Ends the session on the server; returns whether the server agreed. Errors are logged.
     */
    public boolean logout(long moduleId) {
        try {
            // A missing success key reads as false.
            return call("logout", new JSONObject()).optBoolean("success");
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    public ServiceResult<ForumStatistics> getForumStatistics(long moduleId)
            throws IOException, JSONException {
        // The server's success flag and message are copied as sent. data is set only when a
        // statistics object is present, so it may be filled or null whatever the flag says.
        JSONObject answer = call("statistics", null);
        ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>();
        result.success = answer.optBoolean("success");
        result.message = answer.optString("message", null);
        JSONObject json = answer.optJSONObject("statistics");
        if (json != null) {
            result.data = new ForumStatistics();
            result.data.totalThreads = figure(json, "totalThreads");
            result.data.totalPosts = figure(json, "totalPosts");
            result.data.totalMembers = figure(json, "totalMembers");
            result.data.activeMembers = figure(json, "activeMembers");
            result.data.totalOnline = figure(json, "totalOnline");
            result.data.guestOnline = figure(json, "guestOnline");
        }
        return result;
    }

    private static Long figure(JSONObject json, String name) throws JSONException {
        // An absent figure gives null instead of 0. For {"totalPosts":12}, totalPosts is 12 and
        // the other five stay null. A value that is not numeric throws JSONException.
        return json.has(name) ? json.getLong(name) : null;
    }

    private JSONObject call(String path, JSONObject body) throws IOException, JSONException {
        // Reads the cookies field on each call, so a login that swaps the jar changes which
        // cookies later calls send.
        return HttpJson.call(serverUrl + path, body, cookies);
    }

    /**
     * What a forum call gave: whether it succeeded, its data and the server's message.
     */
    public static final class ServiceResult<T> {
        /**
         * Taken from the server's answer, not from whether data arrived.
         */
        public boolean success;
        public T data;
        public String message;
    }
}
