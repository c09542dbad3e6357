/*
 * Runs a GET against the server URL plus a path on a new thread for each call and hands the
 * outcome back on the main thread through OnDataListener. Subclasses only build the path, while
 * read() owns the connection, decodes the body and decides between success and failure.
 */
package com.minovex.http.manager;

import android.os.Handler;
import android.os.Looper;

import com.minovex.App;
import com.minovex.themelibrary.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the managers that read the content server, whose URL is the setting server_url.
 */
public abstract class AbsDataManager {

    public interface OnDataListener {
        void onDataSuccess(String data);

        void onDataCancel(String data);

        void onDataFailed(String data);
    }

    /**
     * Reads path under the server URL on a background thread. The listener, if any, gets the body
     * on the main thread: success on HTTP 200, failed with the body or the error text otherwise.
     */
    protected void read(final String path, final OnDataListener listener) {
        // The path is appended as it is, so server_url must end where paths begin: for
        // skins?page=0 the request goes to server_url followed directly by skins?page=0.
        // App.onCreate must already have set App.mContext.
        final String url = App.mContext.getString(R.string.server_url) + path;
        // Bound to the main looper rather than the caller's thread, so read() may be called from
        // any thread and the callbacks still run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    code = conn.getResponseCode();
                    // A non-200 reply is read from the error stream, which can be null; the loop
                    // below then reads nothing and the body is empty.
                    InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    body = out.toString("UTF-8");
                    conn.disconnect();
                } catch (Exception e) {
                    // For a refused connection the code stays -1, so the listener gets
                    // onDataFailed with the exception's text as data.
                    body = e.toString();
                }
                final boolean ok = code == HttpURLConnection.HTTP_OK;
                final String data = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.onDataSuccess(data);
                        } else {
                            listener.onDataFailed(data);
                        }
                    }
                });
            }
        }).start();
    }
}
