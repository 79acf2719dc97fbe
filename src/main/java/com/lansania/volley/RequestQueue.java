/*
 * Runs each added request on a two-thread pool with HttpURLConnection and hands the outcome back
 * through the main thread's Handler. perform sets the headers and, for POST only, sends the body.
 * It then reads the status, body and headers, and either posts an error or parses the reply and
 * posts deliverResponse. Parsing runs on the worker thread; deliverResponse and deliverError are
 * posted to the main looper.
 */
package com.lansania.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests over HttpURLConnection on a worker thread and delivers the results on the main
 * thread.
 */
public class RequestQueue {
    /**
     * At most two requests run at once; further ones wait in the pool.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the same request at once; the network work happens later on a pool thread.
     */
    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // Connecting and reading each give up after 10 seconds, raising an IOException that
            // becomes a NoConnectionError.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            // Only POST writes a body; any other method keeps HttpURLConnection's default GET, and
            // getBody's result goes unused.
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                // A null body still sends an empty POST payload.
                out.write(body == null ? new byte[0] : body);
                out.close();
            }
            int status = connection.getResponseCode();
            // From status 400 up, the body comes from the error stream, which can be null; readAll
            // then returns an empty array.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readAll(in);
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // The status line is listed under a null key in getHeaderFields and is skipped
                // here.
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        headers.add(new Header(entry.getKey(), value));
                    }
                }
            }
            // Any status outside 200 to 299, e.g. 304 or 404, becomes a VolleyError carrying that
            // status, and the body read above is discarded.
            if (status < 200 || status > 299) {
                postError(request, new VolleyError("HTTP " + status, status));
                return;
            }
            // A VolleyError thrown by the parser is caught below and delivered as the error.
            final T result = request.parseNetworkResponse(status, data, headers);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverResponse(result);
                }
            });
        } catch (VolleyError e) {
            postError(request, e);
        } catch (IOException e) {
            // Failures to connect, time-outs and stream errors all become a NoConnectionError
            // holding the exception's text.
            postError(request, new NoConnectionError(e.toString()));
        } finally {
            // The connection is released on every path, including the early return after an error
            // status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postError(final Request<?> request, final VolleyError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[4096];
        int n;
        // Copies the stream in 4 KB chunks until read reports its end, then closes it.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
