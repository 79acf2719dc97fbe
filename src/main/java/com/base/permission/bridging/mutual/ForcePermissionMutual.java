package com.base.permission.bridging.mutual;

import com.base.permission.inteface.PermissionPolicy;

/**
 * An ask the user has to settle: missing permissions lead to the settings dialog.
 */
public class ForcePermissionMutual extends BasePermissionMutual {
    public ForcePermissionMutual(PermissionPolicy policy, int askType, String[] permissions) {
        super(policy, askType, permissions);
    }
}
