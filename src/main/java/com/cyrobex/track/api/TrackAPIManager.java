/*
 * A single shared manager turns each API operation into one HTTP call with a fixed response type.
 * The config is fetched with GET and without a user; settings and profile answers parse as
 * CustomerResponse; the password answer parses as GenericResponse. call runs each request on a new
 * thread and posts the result back through the main looper, so callbacks can touch views. Requests
 * are not queued or cancelled, so two calls in flight can answer in any order.
 */
package com.cyrobex.track.api;

import android.os.Handler;
import android.os.Looper;

import com.cyrobex.track.api.listeners.APICallBack;
import com.cyrobex.track.commons.APIError;
import com.cyrobex.track.model.ApiURL;
import com.cyrobex.track.model.UpdatePassword;
import com.cyrobex.track.request.ProfileRequest;
import com.cyrobex.track.response.Config;
import com.cyrobex.track.response.CustomerResponse;
import com.cyrobex.track.response.GenericResponse;
import com.cyrobex.track.response.User;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TrackAPIManager {

    /**
     * Created eagerly; the one Gson instance is shared across the request threads, which Gson
     * supports.
     */
    private static final TrackAPIManager instance = new TrackAPIManager();
    private final Gson gson = new Gson();

    public static TrackAPIManager getInstance() {
        return instance;
    }

    public void getConfig(APICallBack callBack, String url, int requestCode) {
        // No body and no user, so no Authorization header is sent; the config is fetched before
        // any user is known.
        call(callBack, null, url, "GET", null, Config.class, requestCode);
    }

    public void updateSettings(APICallBack callBack, Map<String, Object> settings, ApiURL apiURL, User user, int requestCode) {
        // Both the URL and the HTTP method come from the server's config rather than being fixed
        // here.
        call(callBack, settings, apiURL.getUrl(), apiURL.getMethod(), user, CustomerResponse.class, requestCode);
    }

    public void updatePassword(APICallBack callBack, UpdatePassword updatePassword, ApiURL apiURL, User user, int requestCode) {
        call(callBack, updatePassword, apiURL.getUrl(), apiURL.getMethod(), user, GenericResponse.class, requestCode);
    }

    public void updateProfile(APICallBack callBack, ProfileRequest profileRequest, ApiURL apiURL, User user, int requestCode) {
        call(callBack, profileRequest, apiURL.getUrl(), apiURL.getMethod(), user, CustomerResponse.class, requestCode);
    }

    /**
     * Sends the body as JSON on a background thread and posts the answer, or an APIError with the
     * HTTP status (0 when no answer came), to the callback on the main thread.
     */
    private void call(final APICallBack callBack, final Object body, final String url, final String method,
                      final User user, final Class<? extends GenericResponse> type, final int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GenericResponse response = null;
                APIError error = null;
                try {
                    // A malformed URL throws MalformedURLException, an IOException, so it is
                    // reported as code 0 as well.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // The token is sent as the whole header value, with no scheme prefix added.
                    if (user != null)
                        connection.setRequestProperty("Authorization", user.getToken());
                    if (body != null) {
                        // setDoOutput must come before getOutputStream, and the try block closes
                        // the stream before the response is read.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // Any status below 400 counts as success; for example, 200 parses the input
                    // stream as type and 404 reads the error stream.
                    int status = connection.getResponseCode();
                    boolean ok = status < 400;
                    // An error body is parsed as GenericResponse only for its message; for
                    // example, a 401 body with a message becomes APIError(401, message).
                    try (Reader reader = new InputStreamReader(ok ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8)) {
                        if (ok)
                            response = gson.fromJson(reader, type);
                        else
                            error = new APIError(status, gson.fromJson(reader, GenericResponse.class).getMessage());
                    }
                } catch (IOException e) {
                    // Connection failures and timeouts land here; code 0 makes
                    // Utils.handleResponse offer Retry and Close instead of a toast.
                    error = new APIError(0, e.getMessage());
                }
                // Copied into final locals so the posted Runnable can capture them.
                final GenericResponse finalResponse = response;
                final APIError finalError = error;
                // Posting to the main looper makes onResponse run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(finalResponse, finalError, requestCode);
                    }
                });
            }
        }).start();
    }
}
