/*
 * Reruns the role report through BranelinSDKCore.onRoleLoaded with the core and role info held by
 * the failed attempt's callback.
 */
package com.branelin.core;

class RoleLoadRetryTask implements Runnable {

    final RoleLoadCallback callback;

    RoleLoadRetryTask(RoleLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        callback.core.onRoleLoaded(callback.info);
    }
}
