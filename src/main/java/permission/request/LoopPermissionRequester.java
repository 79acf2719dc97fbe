/*
 * Skips any explanation dialog and asks the system straight away. A grant ends the ask. A denial
 * writes the saved permission state back and passes the same callback to a loop mutual built for
 * the same ask type and permissions.
 */
package permission.request;

import android.content.Context;

import com.base.permission.PermissionFactory;
import com.base.permission.PermissionHelper;
import com.base.permission.PermissionRequester;
import com.base.permission.PermissionState;
import com.base.permission.inteface.PermissionResultCallback;
import com.base.permission.inteface.IPermRequestCallBack;

import java.util.List;

public class LoopPermissionRequester extends BasePermissionRequester {
    @Override
    public void performRequest(final Context context, final IPermRequestCallBack callback) {
        // Read before asking, so onDenied restores the state as it was when the request started.
        final PermissionState state = getMutual().getBean();
        PermissionRequester.checkAndRequest(context, getMutual().getPermissions(), new PermissionResultCallback() {
            @Override
            public void onGranted() {
                callback.onFinishPermissionAsk();
            }

            @Override
            public void onDenied(List<String> rejected) {
                PermissionHelper.setPermissionState(state);
                PermissionFactory.createLoopMutual(context, getMutual().getAskType(), getMutual().getPermissions())
                        .loopRequestPermission(context, callback);
            }
        });
    }


}
