/*
 * Sends a find-car request to the platform server as a form POST on a new thread and reports the
 * JSON code and msg to a NetCommitListener. The base address comes from the sharecar.server
 * property when that is set, and otherwise from the environment's entry in SERVERS. Any failure
 * along the way is reported as code -1 with the exception's message. This includes a bad address,
 * a timeout, a body that is not JSON or a missing code.
 */
package com.lorvalix.sharecar.service;

import com.lorvalix.sharecar.UShareCar;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 通过平台服务器下发指令
 */
public class NetCommitManager {

    /**
     * Replaces the environment's base address when set, e.g. -Dsharecar.server=http://localhost:8080
     */
    public static final String SERVER_PROPERTY = "sharecar.server";

    /**
     * Indexed by UShareCar.getEnv(); an index outside 0 to 2 throws inside request's try block and
     * so ends as code -1.
     */
    private static final String[] SERVERS = {
            "https://dev.sharecar.lorvalix.com",
            "https://pre.sharecar.lorvalix.com",
            "https://api.sharecar.lorvalix.com"};

    private static final String FIND_CAR = "/car/findCar";

    /**
     * 找车：POST mac 与 password，在子线程里请求，结果在该线程回调
     */
    public static void request(final String mac, final byte[] password, final NetCommitListener listener) {
        // A new thread per call, so the listener runs on that thread and not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                try {
                    JSONObject json = new JSONObject(post(getServer() + FIND_CAR, "mac=" + encode(mac)
                            + "&password=" + encode(password == null ? null : new String(password))));
                    code = json.getInt("code");
                    // A missing msg gives an empty string, while a missing code makes getInt
                    // throw.
                    msg = json.optString("msg");
                } catch (Exception e) {
                    code = -1;
                    // String.valueOf turns a null message into the text "null", so msg is never
                    // null.
                    msg = String.valueOf(e.getMessage());
                }
                // With no listener the request still runs, but its result is dropped.
                if (listener != null) {
                    listener.result(code, msg);
                }
            }
        }).start();
    }

    private static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        // An empty property counts as unset.
        if (server != null && !server.isEmpty()) {
            return server;
        }
        return SERVERS[UShareCar.getEnv()];
    }

    private static String encode(String value) throws Exception {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each get at most 5 seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Status 400 and above reads the error body, so a JSON error answer is still parsed.
            // If the server sent no error body, the read throws and request reports -1.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
