package com.branelin.sdk.customer;

import java.util.Map;

/**
 * Receives the unread customer-service message counts, on the main thread.
 */
public interface BranelinSDKCustomerUnreadMessageCallback {
    void onUnreadMessageUpdate(Map<String, Integer> unreadCounts);
}
