package com.branelin.sdk.realname;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * 已支付金额查询结果回调
 */
public interface BranelinSDKFetchPaidAmountCallback extends IPublic {
    /**
     * 查询成功
     * @param paidAmount 已支付金额
     */
    void onSuccess(String paidAmount);
    /**
     * 查询失败
     * @param error 错误描述
     */
    void onFail(BranelinSDKError error);
}
