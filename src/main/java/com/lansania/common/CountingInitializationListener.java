package com.lansania.common;

/**
 * Calls the wrapped listener once, after it has itself been called the given number of times.
 */
public class CountingInitializationListener implements SdkInitializationListener {
    private final SdkInitializationListener mListener;
    private int mRemaining;

    public CountingInitializationListener(SdkInitializationListener listener, int count) {
        mListener = listener;
        mRemaining = count;
    }

    @Override
    public synchronized void onInitializationFinished() {
        mRemaining--;
        if (mRemaining == 0 && mListener != null) {
            mListener.onInitializationFinished();
        }
    }
}
