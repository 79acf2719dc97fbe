/*
 * Shows a non-cancelable explanation dialog before the system permission prompt, in one of two
 * shapes chosen by whether the mutual is a ForcePermissionMutual. The force shape passes the allow
 * click to AllowClickListener, whose denial path starts a loop mutual, and may leave out the
 * refuse button. The other shape requests once and reports a denial as a cancel or a finish. The
 * title and tip come from PermissionHelper, and the button labels come from named string
 * resources.
 */
package permission.request;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.base.permission.PermissionHelper;
import com.base.permission.PermissionManager;
import com.base.permission.PermissionRequester;
import com.base.permission.inteface.PermissionResultCallback;
import com.base.permission.bridging.mutual.ForcePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.util.ResourceUtil;

import java.util.List;

public class DialogPermissionRequester extends BasePermissionRequester {

    @Override
    public void performRequest(final Context context, final IPermRequestCallBack callback) {
        // True selects the force shape, where a denial after allow leads to a retry loop instead
        // of ending the ask.
        boolean fp = getMutual() instanceof ForcePermissionMutual;
        // The ask type picks the tip text, decides whether refuse is offered, and triggers the
        // type 2 handling after show.
        int showType = getMutual().getAskType();

        String perssionTitle = PermissionHelper.getPermissionTitle(context, getMutual().getPermissions());
        String permssionTxt = PermissionHelper.getPermissionTip(context, showType);
        String allowTxt = ResourceUtil.getResourceString(context, "branelin_permission_allow");
        String refuseTxt = ResourceUtil.getResourceString(context, "branelin_permission_refuse");

        getMutual().getBean();

        if(fp)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(perssionTitle)
                    .setMessage(permssionTxt)
                    .setPositiveButton(allowTxt, new AllowClickListener(this, context, callback, showType))
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event) {
                            return true;
                        }
                    })
                    .setCancelable(false);
            // Refuse is added only when isNotObbType accepts the ask type; otherwise allow is the
            // only way out of the dialog.
            if(PermissionHelper.isNotObbType(showType)){
                builder.setNegativeButton(refuseTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        // Extended callbacks hear a refusal as onCancel, while plain ones get
                        // onFinishPermissionAsk, the same call a grant produces.
                        if(callback instanceof IPermRequestCallBackExt)
                        {
                            ((IPermRequestCallBackExt)callback).onCancel();
                        }else{
                            callback.onFinishPermissionAsk();
                        }
                    }
                });
            }
            Dialog dialog = builder.create();
            dialog.show();
            // For ask type 2 the shown dialog's decor view is raised to the front.
            if (showType == 2) {
                dialog.getWindow().getDecorView().bringToFront();
            }
            // Both shapes pass the dialog to this helper only after show().
            PermissionHelper.allowMultiLineDialog(context, dialog);
            if (showType == 2) {
                // Only type 2 force dialogs are kept in the static PermissionManager.dialog,
                // overwriting whatever reference was stored there.
                PermissionManager.dialog = dialog;
            }
        }
        else
        {
            // This is the non-force shape. Allow requests the permissions once; a grant finishes,
            // and a denial is reported like a refusal, with no retry loop.
            Dialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(perssionTitle)
                    .setMessage(permssionTxt)
                    .setPositiveButton(allowTxt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                            PermissionRequester.checkAndRequest(context, getMutual().getPermissions(), new PermissionResultCallback() {
                                @Override
                                public void onGranted() {
                                    callback.onFinishPermissionAsk();
                                }

                                @Override
                                public void onDenied(List<String> rejected) {
                                    if(callback instanceof IPermRequestCallBackExt)
                                    {
                                        ((IPermRequestCallBackExt)callback).onCancel();
                                    }else{
                                        callback.onFinishPermissionAsk();
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(refuseTxt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                            if(callback instanceof IPermRequestCallBackExt)
                            {
                                ((IPermRequestCallBackExt)callback).onCancel();
                            }else{
                                callback.onFinishPermissionAsk();
                            }
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event) {
                            return true;
                        }
                    })
                    .setCancelable(false)
                    .create();
            dialog.show();
            // Raised to the front like the force shape, but this dialog is never stored in
            // PermissionManager.dialog.
            if (showType == 2) {
                dialog.getWindow().getDecorView().bringToFront();
            }
            PermissionHelper.allowMultiLineDialog(context, dialog);
        }
    }
}
