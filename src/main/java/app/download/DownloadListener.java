package app.download;

/**
 * Progress and end of a DownloadTask. onStatus gets 0 on success, else one of the
 * DownloadTask.ERROR_* codes; onFinish follows it.
 */
public interface DownloadListener {
    void onMessage(String message);

    void onStatus(int errorCode);

    void onProgress(int total, int current);

    void onFinish();

    void onStatusCode(int httpCode);
}
