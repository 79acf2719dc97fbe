package httpcall;

import java.io.IOException;

import http.NetworkResponse;
import net.NetworkClient;

/**
 * One prepared request of a service method. execute() sends it on the calling thread and may be
 * called again to re-send it; enqueue sends it once in the background.
 */
public interface NetworkCall<T> {
    NetworkResponse<T> execute() throws IOException;

    void enqueue(NetworkClient.NetworkCallback<T> callback);
}
