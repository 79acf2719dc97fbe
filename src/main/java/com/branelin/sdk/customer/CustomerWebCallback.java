package com.branelin.sdk.customer;

public interface CustomerWebCallback {
    void sendSDKInfo();
    void closeView();
    void logCustomEvents(String eventName, String eventParams);
}
