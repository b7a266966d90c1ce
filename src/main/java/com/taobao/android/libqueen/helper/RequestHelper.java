/*
 * Sends an HTTP POST on a background executor and reports the outcome to a listener on that same
 * background thread. post returns at once; the task sets fixed and caller headers, writes the
 * body, reads the response line by line, then calls onSuccess only for status 200 and onFail with
 * the code otherwise. The shared instance comes from a holder class that is initialized on first
 * use.
 */
package com.taobao.android.libqueen.helper;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import executor.TaskExecutor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RequestHelper {

    public interface IRequestListener {
        void onSuccess(int code, String response);

        void onFail(int code);

    }

    public static final boolean ENABLE_DEBUG = false;

    /**
     * Code passed to onFail when the request throws before any status is read.
     */
    public static final int INITIAL_CODE = 0;

    public static class InstanceHolder {
        public static RequestHelper INSTANCE = new RequestHelper();
    }

    public static RequestHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public RequestHelper() {
    }

    public void post(final String url, final Map<String, String> headers, final String data, final IRequestListener listener) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int code = INITIAL_CODE;
                String result = "";
                BufferedReader reader = null;
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
                    httpURLConnection.setRequestProperty("Content-Type", "text/plain");
                    httpURLConnection.setRequestProperty("Accept", "*/*");
                    // Caller headers with an empty key or value are skipped; the rest replace any
                    // default set above under the same name.
                    if (headers != null && headers.size() > 0) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                httpURLConnection.setRequestProperty(key, value);
                            }
                        }
                    }
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream stream = httpURLConnection.getOutputStream();
                    // The body is encoded with the platform default charset.
                    stream.write(data.getBytes());
                    code = httpURLConnection.getResponseCode();
                    // For error statuses getInputStream throws, but the code is already stored, so
                    // the catch still lets it reach onFail.
                    InputStream in = httpURLConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    StringBuilder strBuilder = new StringBuilder("");
                    String line;
                    while ((line = reader.readLine()) != null) {
                        strBuilder.append(line);
                        // Each line gets CRLF appended, so a non-empty result always ends with one
                        // even if the body did not.
                        strBuilder.append("\r\n");
                    }
                    result = strBuilder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != reader) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }

                // Any status other than 200, such as 201 or 204, goes to onFail.
                if (code == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(code, result);
                } else {
                    listener.onFail(code);
                }
            }
        });
    }

    public void reset() {
    }
}
