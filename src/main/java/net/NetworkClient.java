/*
 * Runs NetworkCall objects on a shared pool of daemon threads and reports each outcome to a
 * NetworkCallback on the main thread. Inside enqueue, a returned response of any status ends the
 * loop through onResponse. A thrown IOException or RuntimeException leads either to onRetry and a
 * sleep of getRetryDelay, or to onFailure once the attempt count is reached. One singleton
 * instance serves every caller, RestCall.enqueue included.
 */
package net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import http.NetworkResponse;
import httpcall.NetworkCall;
import network.ApiErrorInfo;

/**
 * Sends calls in the background and reports on the main thread. A call that fails to reach the
 * server is sent again, up to the given number of attempts, after the callback's retry delay;
 * any HTTP answer (also a business error such as 1022) goes to onResponse, and the caller decides.
 */
public class NetworkClient {
    private static final NetworkClient instance = new NetworkClient();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "network-client");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static NetworkClient getInstance() {
        return instance;
    }

    /**
     * A null state, or any nonzero code, counts as failure; that includes the -1 that
     * ApiResponse.parse uses when the code is missing.
     */
    public static boolean isSuccess(ApiErrorInfo state) {
        return state != null && state.getCode() == 0;
    }

    public static boolean isBusinessSuccess(ApiErrorInfo state) {
        return isSuccess(state);
    }

    /**
     * Only delegates to enqueue, so the call still runs in the background.
     */
    public <T> void execute(NetworkCall<T> call, NetworkCallback<T> callback, int attempts) {
        enqueue(call, callback, attempts);
    }

    public <T> void enqueue(final NetworkCall<T> call, final NetworkCallback<T> callback, final int attempts) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Example with attempts 3 and two failures before success: onRetry(1), wait,
                // onRetry(2), wait, onResponse. An attempts value of 1 or less sends the first
                // failure straight to onFailure.
                for (int attempt = 1; ; attempt++) {
                    try {
                        final NetworkResponse<T> response = call.execute();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(call, response);
                            }
                        });
                        return;
                    } catch (final IOException | RuntimeException e) {
                        if (attempt >= attempts) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(call, e);
                                }
                            });
                            return;
                        }
                        final int failed = attempt;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRetry(call, e, failed);
                            }
                        });
                        try {
                            Thread.sleep(callback.getRetryDelay(attempt));
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * A new main-looper Handler is made for each post; posts from one worker arrive in order, so
     * onRetry notices come before the final callback.
     */
    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Results of a call. getRetryDelay, getRetryInterval and getTimeoutMillis name the same wait
     * between attempts; onRetry and onRetryFailed the same notice of a failed attempt.
     */
    public interface NetworkCallback<T> {
        void onResponse(NetworkCall<T> call, NetworkResponse<T> response);

        void onFailure(NetworkCall<T> call, Throwable t);

        default void onRetry(NetworkCall<T> call, Throwable t, int attempt) {
            onRetryFailed(call, t, attempt);
        }

        default void onRetryFailed(NetworkCall<T> call, Throwable t, int attempt) {
        }

        default long getRetryDelay(int attempt) {
            return getRetryInterval(attempt);
        }

        default long getRetryInterval(int attempt) {
            return getTimeoutMillis(attempt);
        }

        /**
         * The default wait is 5000 ms for every attempt; an override of getRetryDelay bypasses the
         * other two methods.
         */
        default long getTimeoutMillis(int attempt) {
            return 5 * 1000;
        }
    }
}
