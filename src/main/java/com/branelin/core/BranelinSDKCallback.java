package com.branelin.core;

import com.branelin.core.info.BranelinSDKError;

/**
 * The result callback the game hands to the SDK's facades.
 */
public interface BranelinSDKCallback<T> {
    void success(T result);

    void failure(BranelinSDKError error);
}
