/*
 * Handles the allow button of the forced permission dialog. It keeps the requester, context,
 * callback and ask type so that LoopRequestCallback can finish the ask on a grant, or start a loop
 * mutual from the same data after the click's system request is denied.
 */
package permission.request;

import android.content.Context;
import android.content.DialogInterface;

import com.base.permission.PermissionRequester;
import com.base.permission.inteface.IPermRequestCallBack;

class AllowClickListener implements DialogInterface.OnClickListener {

    final DialogPermissionRequester requester;
    final Context context;
    final IPermRequestCallBack callback;
    final int showType;

    AllowClickListener(DialogPermissionRequester requester, Context context, IPermRequestCallBack callback, int showType) {
        this.requester = requester;
        this.context = context;
        this.callback = callback;
        this.showType = showType;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PermissionRequester.checkAndRequest(context, requester.getMutual().getPermissions(), new LoopRequestCallback(this));
    }
}
