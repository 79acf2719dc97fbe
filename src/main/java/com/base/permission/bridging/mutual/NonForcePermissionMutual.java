/*
 * Adds no behaviour to BasePermissionMutual, so only the subclass type marks the ask as one the
 * user may decline.
 */
package com.base.permission.bridging.mutual;

import com.base.permission.inteface.PermissionPolicy;

/**
 * An ask the user may decline.
 */
public class NonForcePermissionMutual extends BasePermissionMutual {
    public NonForcePermissionMutual(PermissionPolicy policy, int askType, String[] permissions) {
        super(policy, askType, permissions);
    }
}
