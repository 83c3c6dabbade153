/*
 * post, open and read form one request path. open rewrites the origin and adds the header, post
 * writes a UTF-8 JSON body, and read turns the response into bytes, reporting every failure as
 * IOException.
 */
package com.evneren.livepush;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the live API, with the user's token in the Authorization header. The system property
 * livepush.api, when set, replaces the API origin that the activity names.
 */
public class PushUtil {
    private static final String API = "https://api.livepush.example";

    public static String post(String url, String json, String token) throws IOException {
        HttpURLConnection connection = open(url, token);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // Closing the output stream finishes the request body, and the response is read only after
        // that.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(connection), StandardCharsets.UTF_8);
    }

    static HttpURLConnection open(String url, String token) throws IOException {
        String api = System.getProperty("livepush.api");
        // The property is read on every call, so changing it takes effect on the next request. For
        // example, a URL made of API followed by /app/x becomes the property value followed by
        // /app/x, while URLs with any other origin pass through unchanged.
        if (api != null && url.startsWith(API)) {
            url = api + url.substring(API.length());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The token is sent exactly as given, with no scheme prefix added.
        connection.setRequestProperty("Authorization", token);
        return connection;
    }

    static byte[] read(HttpURLConnection connection) throws IOException {
        try {
            return StreamTool.read(connection.getInputStream());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
