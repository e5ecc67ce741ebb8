/*
 * One blocking helper that posts a JSON object over HTTP and hands back the raw response bytes,
 * with null standing for any failure.
 */
package com.fenridor.Illyaalarm.pay;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /**
     * POSTs the JSON (UTF-8, Content-Type application/json) and returns the response body's bytes.
     * Returns null on any failure: an exception or a status outside 2xx.
     * Blocks, so call it off the UI thread.
     */
    public static byte[] httpPost(String url, JSONObject json) {
        HttpURLConnection connection = null;
        try {
            // The body is encoded before connecting because fixed-length streaming needs its exact
            // byte count; for {"a":1} that is 7.
            byte[] body = json.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Fixed-length mode sends the body without buffering it all and sets Content-Length to
            // that count.
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            int status = connection.getResponseCode();
            // A 2xx response with no body yields an empty array, not null; a non-2xx body is never
            // read.
            if (status < 200 || status >= 300) {
                Log.d("Util httpPost", "status " + status);
                return null;
            }

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                result.write(buf, 0, n);
            }
            in.close();
            return result.toByteArray();
        } catch (Exception e) {
            Log.d("Util httpPost", "failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
