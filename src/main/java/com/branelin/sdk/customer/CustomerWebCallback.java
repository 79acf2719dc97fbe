package com.branelin.sdk.customer;

public interface CustomerWebCallback {
    void sendSDKInfo2();
    void closeView();
    void logCustomEvents(String eventName, String eventParams);
}
