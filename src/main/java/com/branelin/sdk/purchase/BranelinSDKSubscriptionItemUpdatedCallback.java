/*
 * Callback that receives the list of subscription items each time they are updated.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import java.util.List;

/**
 * 订阅商品更新回调
 */
public interface BranelinSDKSubscriptionItemUpdatedCallback extends IPublic {
    void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> items);
}
