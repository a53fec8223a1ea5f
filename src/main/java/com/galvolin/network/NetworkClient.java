package com.galvolin.network;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Talks to the platform's server, whose address is the config's "serverUrl" extra attribute.
 * Each request is a form-encoded POST to that address plus a path, answered with
 * {@code {"code":0,"message":..,"data":..}}. Requests run on a thread of their own, and the
 * callback runs on that thread.
 */
public class NetworkClient {
    /**
     * The code of a request that did not reach the server or got no readable answer.
     */
    public static final int NETWORK_FAILED = -1;

    public interface Callback {
        void onResponse(int code, String message, JSONObject json);
    }

    public void post(final String path, final Map<String, String> params, final Callback callback) {
        final String serverUrl = GalvolinController.getInstance().getExtraAttribute("serverUrl");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = request(serverUrl + path, params);
                } catch (Exception e) {
                    Debug.w("NetworkClient", path + " failed : " + e);
                    callback.onResponse(NETWORK_FAILED, String.valueOf(e.getMessage()), null);
                    return;
                }
                callback.onResponse(json.optInt("code", NETWORK_FAILED), json.optString("message"), json);
            }
        }).start();
    }

    private JSONObject request(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) continue;
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
