/*
 * Stand-in for the forum's and the auth service's server (not rebuilt): a small HTTP server on
 * this machine that answers the app's calls from its data, forum-data.json beside it. Forum:
 * GET /forum/config, /forum/user and /forum/statistics, POST /forum/login (which sets the session
 * cookie) and /forum/logout. Auth: POST /auth/login with an AuthRequest, answered by "status".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {
    public static final int PORT = 8765;
    /** The forum's data, read from the file; a test may change it. */
    public final JSONObject data;
    /** The open sessions: session id to user name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** How many calls each path got. */
    public final Map<String, Integer> calls = new ConcurrentHashMap<>();
    private final HttpServer http;

    public ForumServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/forum-data.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        calls.merge(path, 1, Integer::sum);
        int code = 200;
        JSONObject answer;
        try {
            JSONObject body = exchange.getRequestMethod().equals("POST") ? new JSONObject(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    : new JSONObject();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String session = cookie == null ? null
                    : cookie.replaceFirst(".*session=\"?([^;\"]*).*", "$1");
            String user = session == null ? null : sessions.get(session);
            switch (path) {
                case "/forum/config":
                    answer = ok().put("config", data.getJSONObject("config"));
                    break;
                case "/forum/login":
                    answer = login(body, exchange);
                    break;
                case "/forum/user":
                    answer = user == null ? error("Not signed in") : ok().put("user", user(user));
                    break;
                case "/forum/logout":
                    answer = new JSONObject().put("success",
                            session != null && sessions.remove(session) != null);
                    break;
                case "/forum/statistics":
                    answer = data.has("statisticsError") ? error(data.getString("statisticsError"))
                            : ok().put("statistics", data.getJSONObject("statistics"));
                    break;
                case "/auth/login":
                    answer = authLogin(body);
                    break;
                default:
                    code = 404;
                    answer = error("No such call: " + path);
            }
        } catch (JSONException | RuntimeException ex) {
            code = 400;
            answer = error(String.valueOf(ex.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject login(JSONObject body, HttpExchange exchange) throws JSONException {
        JSONObject user = find(body.optString("username"));
        if (user == null || !user.getString("password").equals(body.optString("password"))) {
            return error("Wrong user name or password");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.getString("userName"));
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
        return ok().put("session", session);
    }

    /** The user's public part: no password. */
    private JSONObject user(String userName) throws JSONException {
        JSONObject user = find(userName);
        return new JSONObject().put("userName", userName).put("userId", user.getLong("userId"))
                .put("avatarUrl", user.optString("avatarUrl"));
    }

    /** The data's user of that name, or null. */
    private JSONObject find(String userName) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("userName").equals(userName)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A Google token is "account name, newline, scope" in Base64. It is taken when its account is
     * the request's email and one of the data's Google accounts, and its scope names a server.
     */
    private JSONObject authLogin(JSONObject body) throws JSONException {
        String[] token = new String(Base64.getDecoder().decode(body.getString("token")),
                StandardCharsets.UTF_8).split("\n");
        String email = body.optString("email");
        JSONArray accounts = data.getJSONArray("googleAccounts");
        boolean known = false;
        for (int i = 0; i < accounts.length(); i++) {
            known |= accounts.getString(i).equals(email);
        }
        if ("GOOGLE".equals(body.optString("provider")) && token[0].equals(email) && known
                && token.length == 2 && token[1].startsWith("audience:server:client_id:")) {
            return new JSONObject().put("status", "SUCCESS").put("session",
                    UUID.randomUUID().toString());
        }
        return new JSONObject().put("status", "DENIED");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
