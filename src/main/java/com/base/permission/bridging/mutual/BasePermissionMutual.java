package com.base.permission.bridging.mutual;

import android.content.Context;

import com.base.IPublic;
import com.base.permission.PermissionHelper;
import com.base.permission.PermissionManager;
import com.base.permission.PermissionState;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.PermissionPolicy;

/**
 * One permission ask: the permissions, the ask type and the policy that asks for them.
 */
public abstract class BasePermissionMutual implements IPublic {

    private final PermissionPolicy policy;
    private final int askType;
    private final String[] permissions;

    protected BasePermissionMutual(PermissionPolicy policy, int askType, String[] permissions) {
        this.policy = policy;
        this.askType = askType;
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getAskType() {
        return askType;
    }

    /** The ask's state, for PermissionHelper's record. */
    public PermissionState getBean() {
        PermissionState state = new PermissionState();
        state.setMode(askType);
        state.setPermissions(permissions);
        return state;
    }

    /** Hands the ask to the policy. */
    public void askPermission(Context context, IPermRequestCallBack callback) {
        policy.setMutual(this);
        policy.requestPermission(context, callback);
    }

    /**
     * Asks again after a denial: ends at once when everything is held by now, else leads the user
     * to the app's settings and waits there until everything is granted or the ask is cancelled.
     */
    public void loopRequestPermission(Context context, IPermRequestCallBack callback) {
        policy.setMutual(this);
        if (PermissionHelper.hasAllPermissions(context, permissions)) {
            callback.onFinishPermissionAsk();
        } else {
            PermissionManager.showPermissionDialog(context, this, callback);
        }
    }
}
