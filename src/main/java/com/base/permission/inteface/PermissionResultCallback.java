package com.base.permission.inteface;

import java.util.List;

/**
 * Result of one runtime permission request.
 */
public interface PermissionResultCallback {
    void onGranted();

    void onDenied(List<String> rejected);
}
