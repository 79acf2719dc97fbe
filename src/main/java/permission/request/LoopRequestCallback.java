/*
 * Handles the result of AllowClickListener's request, reading everything through that listener. A
 * grant finishes the ask on its callback. A denial builds a loop mutual from the listener's
 * context, ask type and permissions, then restarts the request loop with the same callback.
 */
package permission.request;

import com.base.permission.PermissionFactory;
import com.base.permission.inteface.PermissionResultCallback;
import com.base.permission.bridging.mutual.BasePermissionMutual;

import java.util.List;

class LoopRequestCallback implements PermissionResultCallback {
    final AllowClickListener allowListener;

    LoopRequestCallback(AllowClickListener allowListener) {
        this.allowListener = allowListener;
    }

    @Override
    public void onGranted() {
        allowListener.callback.onFinishPermissionAsk();
    }

    @Override
    public void onDenied(List<String> rejected) {
        BasePermissionMutual lookRequester = PermissionFactory.createLoopMutual(allowListener.context, allowListener.showType, allowListener.requester.getMutual().getPermissions());
        lookRequester.loopRequestPermission(allowListener.context, allowListener.callback);
    }
}
