/*
 * Opens one HttpURLConnection per call and sends any stored cookies and an optional JSON body. It
 * then records the response cookies and reads the whole body as UTF-8 JSON, whatever the status.
 */
package com.wellaren.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends JSON to a server over HTTP and reads its JSON answer.
 */
public final class HttpJson {

    private HttpJson() {
    }

    /**
     * GETs the url, or POSTs the body when there is one. With cookies, the stored cookies are sent
     * and the ones that the server sets are kept. A failed connection throws.
     */
    public static JSONObject call(String url, JSONObject body, CookieManager cookies)
            throws IOException, JSONException {
        URI uri = URI.create(url);
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        // Allows 5 s to connect and 10 s between reads; either one expiring throws
        // SocketTimeoutException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (cookies != null) {
            for (Map.Entry<String, List<String>> header
                    : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
        }
        // Enabling output makes the request a POST; with no body the connection stays a GET.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
        int code = connection.getResponseCode();
        if (cookies != null) {
            // getResponseCode waits for the response headers, so the Set-Cookie headers are
            // available to store here.
            cookies.put(uri, connection.getHeaderFields());
        }
        // A status of 400 or above reads the error body, so a refused call still parses as JSON
        // and the caller checks its fields. A body that is not JSON throws JSONException.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            text.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(text.toString("UTF-8"));
    }
}
