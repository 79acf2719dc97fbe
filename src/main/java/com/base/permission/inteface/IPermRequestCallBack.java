package com.base.permission.inteface;

import com.base.IPublic;

/**
 * Told when a permission ask has ended.
 */
public interface IPermRequestCallBack extends IPublic {
    void onFinishPermissionAsk();
}
