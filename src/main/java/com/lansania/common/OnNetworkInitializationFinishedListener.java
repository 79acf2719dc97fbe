/*
 * Callback an adapter configuration invokes when its network start ends, with its class and
 * outcome code.
 */
package com.lansania.common;

import androidx.annotation.NonNull;

import com.lansania.mobileads.LansaNiaErrorCode;

public interface OnNetworkInitializationFinishedListener {
    void onNetworkInitializationFinished(@NonNull Class<? extends AdapterConfiguration> clazz,
                                         @NonNull LansaNiaErrorCode errorCode);
}
