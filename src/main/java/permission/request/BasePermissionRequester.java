/*
 * Holds the shared decision step for permission policies. requestPermission uses the current grant
 * and rationale state to choose one path: end at once, pass to the subclass's performRequest, show
 * PermissionManager's dialog, or end without prompting. The mutual stored by setMutual supplies
 * the permissions, ask type and force flag, so it must be set before requestPermission.
 */
package permission.request;

import android.content.Context;

import com.base.permission.PermissionHelper;
import com.base.permission.PermissionManager;
import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.bridging.mutual.ForcePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.permission.inteface.PermissionPolicy;

public abstract class BasePermissionRequester implements PermissionPolicy {
    private BasePermissionMutual mutual;

    public BasePermissionMutual getMutual() {
        return mutual;
    }

    @Override
    public void setMutual(BasePermissionMutual mutual) {
        this.mutual = mutual;
    }

    @Override
    public void requestPermission(Context context, final IPermRequestCallBack callback) {
        // setMutual must be called first, or this dereference throws. Held permissions end the ask
        // at once; never-asked ones (PermissionFactory.create clears the flags) go through
        // performRequest's explanation and the system prompt.
        if (PermissionHelper.hasAllPermissions(context, mutual.getPermissions())) {
            callback.onFinishPermissionAsk();
        } else if (PermissionHelper.shouldShowRationale(context, mutual.getPermissions())) {
            performRequest(context, callback);
        } else {
            // With no rationale due, force mutuals and ask type 4 still get PermissionManager's
            // dialog; any other type ends here with no prompt at all.
            int type = mutual.getAskType();
            if (mutual instanceof ForcePermissionMutual) {
                PermissionManager.showPermissionDialog(context, getMutual(), callback);
            } else {
                if (type == 4) {
                    PermissionManager.showPermissionDialog(context, getMutual(), callback);
                } else {
                    // Extended callbacks learn of this as a cancel, while plain ones only see the
                    // same finish call that success uses.
                    if (callback instanceof IPermRequestCallBackExt) {
                        ((IPermRequestCallBackExt) callback).onCancel();
                    } else {
                        callback.onFinishPermissionAsk();
                    }
                }
            }
        }
    }
}
