/*
 * Holds an int mode through a getter and setter, kept as PermissionHelper's shared permission
 * state.
 */
package com.base.permission;

public class PermissionState {
    private int mode;
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShown(boolean b) {

    }

    public void setPermissions(String[] permissions) {

    }

    public void setRefused(boolean b) {

    }
}
