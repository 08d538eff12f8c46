/*
 * Posts form-encoded requests to the push server and reports the JSON answer back through one of
 * two listener types. Every request method ends in requestObject. It does the HTTP call on a new
 * background thread and then posts exactly one callback onto the main looper. requestDevice sits
 * in between for the two device calls and reduces the answer to its idx field. No fields hold
 * state, so separate requests share nothing and may run at the same time.
 */
package com.belnovex.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends requests to the push server.
 * 푸시서버 통신
 */
public class NetworkUtility {

    /**
     * Code given to onError when the server gives no answer or one that can't be read.
     */
    protected static final String networkErrorCode = "-1";

    /**
     * Listener for requests whose answer carries a device idx.
     */
    public interface NetworkDeviceListener {
        /**
         * Gets networkErrorCode when no readable answer arrived; otherwise it gets the code and
         * msg from the server's JSON body.
         */
        void onError(String code, String msg);

        void onComplete(String code, String msg, String idx);
    }

    /**
     * Listener for requests whose answer is handed on as a JSONObject.
     */
    public interface ObjectListener {
        void onError(String code, String msg);

        /**
         * Called only for HTTP 200 with a body that parsed as JSON. code comes from the body, so
         * it can differ from "200" and is empty when the body lacks it.
         */
        void onComplete(String code, String msg, JSONObject result);
    }

    /**
     * Instantiates a new Network utility.
     *
     * @param context The application context.
     */
    protected NetworkUtility(Context context) {
    }

    /**
     * Request set device.
     */
    protected void requestSetDevice(String url, HashMap<String, Object> params, NetworkDeviceListener listener) {
        requestDevice(url, params, listener);
    }

    /**
     * Request change device token.
     */
    protected void requestChangeDeviceToken(String url, HashMap<String, Object> params, NetworkDeviceListener listener) {
        requestDevice(url, params, listener);
    }

    /**
     * Request install app.
     */
    protected void requestInstallApp(String url, HashMap<String, Object> params, ObjectListener listener) {
        requestObject(url, params, listener);
    }

    /**
     * Request connected.
     */
    protected void requestConnected(String url, HashMap<String, Object> params, ObjectListener listener) {
        requestObject(url, params, listener);
    }

    /**
     * Hands the idx of the answer on to a NetworkDeviceListener.
     */
    private void requestDevice(String url, HashMap<String, Object> params, final NetworkDeviceListener listener) {
        requestObject(url, params, new ObjectListener() {

            @Override
            public void onError(String code, String msg) {
                listener.onError(code, msg);
            }

            @Override
            public void onComplete(String code, String msg, JSONObject result) {
                // result is never null here, because requestObject calls onComplete only after the
                // body parsed. optString gives an empty string when idx is missing.
                listener.onComplete(code, msg, result.optString("idx"));
            }
        });
    }

    /**
     * Posts params as a form off the main thread and calls the listener on the main thread:
     * onComplete on HTTP 200, else onError.
     *
     * @param url      The url
     * @param params   The params
     * @param listener The listener
     */
    protected void requestObject(final String url, final HashMap<String, Object> params, final ObjectListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Stays 0 when the connection fails before a response code is read, and the log
                // line then shows 0.
                int status = 0;
                JSONObject result = null;
                String error = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // HashMap iteration decides the parameter order, so that order is not fixed. A
                    // null value is sent as the text "null" by String.valueOf. A null params map
                    // throws inside the try and ends as onError.
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }

                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();

                    status = connection.getResponseCode();
                    // Non-200 answers are read from the error stream, which can be null. The loop
                    // guard then leaves the body empty, the JSONObject parse below throws, and the
                    // caller gets networkErrorCode instead of the HTTP status.
                    InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    connection.disconnect();
                    result = new JSONObject(body.toString("UTF-8"));
                } catch (Exception e) {
                    error = e.toString();
                }
                GCMConstants.showLog(url + " ::: " + status + " " + (result != null ? result : error));

                // Copied into final locals because the Runnable may only capture final variables,
                // and status, result and error were reassigned above.
                final int statusP = status;
                final JSONObject resultP = result;
                final String errorP = error;
                // Posting to the main looper means listeners always run on the main thread, once
                // per request, whichever thread started the request.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // A missing body is checked before the status, so a failed connection or
                        // an unparsable body reports networkErrorCode even for HTTP 200.
                        if (resultP == null) {
                            listener.onError(networkErrorCode, errorP);
                        } else if (statusP == HttpURLConnection.HTTP_OK) {
                            listener.onComplete(resultP.optString("code"), resultP.optString("msg"), resultP);
                        } else {
                            // A non-200 answer with a JSON body passes on the server's own code
                            // and msg. For example, HTTP 404 with {"code":"404","msg":"unknown
                            // token_idx"} gives onError("404", "unknown token_idx").
                            listener.onError(resultP.optString("code"), resultP.optString("msg"));
                        }
                    }
                });
            }
        }).start();
    }
}
