/*
 * Public facade over the PurchaseManager singleton. Every method forwards its arguments unchanged
 * to one delegate call: init, consumePurchasedItem, release, the fetch and listener methods,
 * startPayment, and waitForLogin for waitToRecycle. No state is kept here beyond the delegate
 * reference.
 */
package com.branelin.sdk.purchase;

import android.content.Context;

import com.base.IPublic;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.sdk.purchase.func.PurchaseManager;

import java.util.List;

public class BranelinSDKPaymentManager implements IPublic {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BranelinSDKPaymentManager instance;
    private PurchaseManager delegate;

    /**
     * The delegate is taken once, when the facade is first built.
     */
    private BranelinSDKPaymentManager() {
        delegate = PurchaseManager.getInstance();
    }

    public static BranelinSDKPaymentManager getInstance() {
        if (instance == null)
            instance = new BranelinSDKPaymentManager();
        return instance;
    }

    /**
     * 初始化，无返回值
     */
    public void SDKPaymentInit(Context context) {
        delegate.init(context);
    }

    /**
     * 消耗购买完成后的商品
     */
    public void consumePurchase(String itemID) {
        delegate.consumePurchasedItem(itemID);
    }

    /**
     * 销毁，无返回值
     */
    public void destroy() {
        delegate.release();
    }

    /**
     * 获取所有已购买的商品
     */
    public void fetchAllPurchasedItems(String characterID, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> delegate) {
        // The callback parameter is also named delegate, so the field must be reached as
        // this.delegate here and in the methods below.
        this.delegate.getPurchasedItems(characterID, delegate);
    }

    /**
     * 获取所有的订阅记录
     */
    public void fetchAllPurchasedSubscriptionItems(String characterID, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> delegate) {
        this.delegate.getSubscriptionItems(characterID, delegate);
    }

    public void fetchPaymentItemDetails(String itemIDs[], BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> delegate) {
        this.delegate.fetchPaymentItemDetails(itemIDs, delegate);
    }

    /**
     * 获取可消耗的商品
     */
    public void fetchUnconsumedPurchasedItems(String characterID, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> delegate) {
        this.delegate.getUnconsumedItems(characterID, delegate);
    }

    /**
     * 恢复订阅
     */
    public void restoreSubscription(RestoreSubscriptionListener callback) {
        this.delegate.restoreSubscription(callback);
    }

    /**
     * 设置订阅商品更新事件监听
     */
    public void setSubscriptionItemUpdatedListener(String characterID, BranelinSDKSubscriptionItemUpdatedCallback delegate) {
        this.delegate.setSubscriptionItemUpdatedListener(characterID, delegate);
    }

    /**
     * 设置可消耗商品更新事件监听
     */
    public void setUnconsumedItemUpdatedListener(String characterID, BranelinSDKUnconsumedItemUpdatedCallback delegate) {
        this.delegate.setUnconsumedItemUpdatedListener(characterID, delegate);
    }

    /**
     *
     * @param SDKPaymentInfo 支付信息
     * @param callback  支付过程监听
     */
    public void startPayment(BranelinSDKPaymentInfo SDKPaymentInfo, BranelinSDKPaymentCallback callback) {
        // Both arguments go straight to PurchaseManager.startPayment.
        delegate.startPayment(SDKPaymentInfo, callback);
    }

    public void waitToRecycle() {
        // waitToRecycle forwards to the delegate's waitForLogin.
        delegate.waitForLogin();
    }


}
