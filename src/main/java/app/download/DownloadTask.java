/*
 * Streams an HTTP response to a file whose path is fixed in the constructor. It then optionally
 * checks the file's MD5 and reports a single status code. Only download runs on the worker thread;
 * every listener call goes through post to the main thread.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.util.encrypt.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the configured URL on a background thread into files/<dirName>/<last path segment>,
 * reporting to the listener on the main thread. When an MD5 is configured, a file that does not
 * match it is deleted and reported as ERROR_MD5.
 */
public class DownloadTask {
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;
    public static final int ERROR_MD5 = 3;

    private final DownloadConfig config;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadTask(DownloadConfig config, Context context) {
        this.config = config;
        // The application context is kept when there is one, so the task does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        String url = config.getUrl();
        // The file name is the last path segment with any query removed. For example,
        // ".../a/game.apk?v=2" gives "game.apk". A URL ending in '/' leaves an empty name, which
        // falls back to "download.apk".
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.isEmpty()) {
            name = "download.apk";
        }
        File dir = new File(this.context.getFilesDir(), config.getDirName() == null ? "download" : config.getDirName());
        // The path is set during construction, so callers can read getFilePath before the download
        // starts.
        config.setFilePath(new File(dir, name).getAbsolutePath());
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the status is then posted, so onStatus and onFinish
                // arrive together on the main thread.
                final int status = download();
                post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadListener listener = config.getListener();
                        if (listener != null) {
                            listener.onStatus(status);
                            listener.onFinish();
                        }
                    }
                });
            }
        }, "DownloadTask").start();
    }

    private int download() {
        File file = new File(config.getFilePath());
        HttpURLConnection connection = null;
        try {
            // The target directory is created on demand; if this fails, the later FileOutputStream
            // throws and the download returns ERROR_IO.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            final int code = connection.getResponseCode();
            // The HTTP code is reported before it is checked, so onStatusCode and the
            // "downloading" message arrive even for a non-200 reply.
            post(new Runnable() {
                @Override
                public void run() {
                    if (config.getListener() != null) {
                        config.getListener().onStatusCode(code);
                        config.getListener().onMessage("downloading");
                    }
                }
            });
            if (code != HttpURLConnection.HTTP_OK) {
                // This return still runs the finally block, so the connection is disconnected and
                // no file is written.
                return ERROR_HTTP;
            }
            // The content length is -1 when the server does not send one; in that case no
            // onProgress calls are posted.
            final int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // A final copy of the running count is needed so the posted Runnable gets this
                    // step's value.
                    final int done = current;
                    if (total > 0) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (config.getListener() != null) {
                                    config.getListener().onProgress(total, done);
                                }
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            // Any exception, from connecting through writing, deletes the partial file and maps to
            // ERROR_IO.
            file.delete();
            return ERROR_IO;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The MD5 is checked only after the connection is closed, and the comparison ignores case.
        // If the hash cannot be computed, the file is also deleted and ERROR_MD5 is returned.
        String md5 = config.getMd5();
        if (md5 != null && md5.length() > 0) {
            try {
                if (!md5.equalsIgnoreCase(MD5Util.getMD5String2(file))) {
                    file.delete();
                    return ERROR_MD5;
                }
            } catch (Exception e) {
                file.delete();
                return ERROR_MD5;
            }
        }
        return 0;
    }

    private void post(Runnable runnable) {
        // The listener is read when the posted Runnable runs, not when it is posted, so a later
        // setListener still gets the pending calls.
        mainHandler.post(runnable);
    }
}
