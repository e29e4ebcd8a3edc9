/*
 * Builds a URL-encoded form body from an ordered map of fields, posts it to
 * CommonUtilities.SERVER_URL plus a path, and treats any answer but 200 as a failure. register and
 * unregister only build the field map. post does the work and reports problems itself instead of
 * throwing: a timeout opens the slow-network screen, and any other IOException becomes a toast.
 * Nothing is returned, so callers cannot tell success from failure.
 */
package com.prilafen.Utilities;

import android.content.Context;
import android.content.Intent;

import com.prilafen.Activities.NetworkConnectionSlow;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers and unregisters the device's push token with the app server at
 * CommonUtilities.SERVER_URL.
 */
public final class ServerUtilities {

    /**
     * In milliseconds, used for both connecting and reading, so a server that accepts the
     * connection but never answers fails after about five seconds.
     */
    private static final int TIMEOUT = 5000;

    public static void register(Context context, String userId, String userName, String regId) {
        // LinkedHashMap keeps insertion order, so the body always reads regId, userId, name, e.g.
        // regId=token+1&userId=42&name=... for token "token 1" and user id 42.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("regId", regId);
        params.put("userId", userId);
        params.put("name", userName);
        post(context, "/register", params);
    }

    public static void unregister(Context context, String regId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("regId", regId);
        post(context, "/unregister", params);
    }

    /**
     * Posts the form to the app server. A server that does not answer in time opens
     * NetworkConnectionSlow; other failures are shown to the user.
     */
    private static void post(Context context, String path, Map<String, String> params) {
        // SocketTimeoutException is a subclass of IOException, so its catch has to stay before the
        // general one or timeouts would only produce a toast.
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Only values are encoded; keys are fixed and written as they are. A space in a
                // value becomes +.
                body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtilities.SERVER_URL + path).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode blocks until the server answers, so a read timeout surfaces here as
            // SocketTimeoutException.
            int status = conn.getResponseCode();
            conn.disconnect();
            // Any status other than 200, including other 2xx codes, is turned into an IOException
            // so that it reaches the toast branch below.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("the server answered " + status);
            }
        } catch (SocketTimeoutException e) {
            // A service context starts no activity without a new task.
            Intent slow = new Intent(context, NetworkConnectionSlow.class);
            slow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(slow);
        } catch (IOException e) {
            // The toast shows the exception text, e.g. "the server answered 500" or the text of a
            // refused connection.
            CommonUtilities.displayMessage(context, "The server call failed: " + e.getMessage());
        }
    }
}
