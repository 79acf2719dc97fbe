/*
 * Callback that receives the purchased items not yet consumed, on each update.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import java.util.List;

/**
 * 未消耗商品更新回调
 */
public interface BranelinSDKUnconsumedItemUpdatedCallback extends IPublic {
    void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> items);
}
