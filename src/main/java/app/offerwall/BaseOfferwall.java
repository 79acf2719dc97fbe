/*
 * Base for offerwall providers that holds the activity and a loading dialog; subclasses call
 * showLoading before a request and hideLoading from their callbacks.
 */
package app.offerwall;

import android.app.Activity;
import android.app.Dialog;

import app.install.AppListUtils;

public abstract class BaseOfferwall {

    public Activity activity;
    private Dialog mDialog;

    public BaseOfferwall(Activity activity) {
        this.activity = activity;
    }

    public void showOfferwall() {

    }

    public void recycle() {

    }

    /**
     * Only the newest dialog is kept in mDialog, so hideLoading acts on that one.
     */
    public void showLoading() {
        mDialog = createLoadingDialog();
    }

    /**
     * Dismiss errors are swallowed, and mDialog is not cleared, so repeated calls are tolerated.
     */
    public void hideLoading() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    private Dialog createLoadingDialog() {
        return AppListUtils.buildLoadingDialog(activity);
    }

    abstract String getName();

}
