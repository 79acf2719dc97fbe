/*
 * BasePermissionMutual passes itself to the policy through setMutual before calling
 * requestPermission, so the policy knows which permissions to ask for.
 */
package com.base.permission.inteface;

import android.content.Context;

import com.base.permission.bridging.mutual.BasePermissionMutual;

/**
 * How a mutual's permissions are asked for.
 */
public interface PermissionPolicy {
    void setMutual(BasePermissionMutual mutual);

    void requestPermission(Context context, IPermRequestCallBack callback);

    void performRequest(Context context, IPermRequestCallBack callback);
}
