package com.base.permission.inteface;

/**
 * Also told when the user turned the ask down.
 */
public interface IPermRequestCallBackExt extends IPermRequestCallBack {
    void onCancel();
}
