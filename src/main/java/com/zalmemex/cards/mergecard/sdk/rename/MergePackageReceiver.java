/*
 * Takes the package name from the data URI and, when the action equals one decoded value, passes
 * it to MainController.callback.onPackageAdd.
 */
package com.zalmemex.cards.mergecard.sdk.rename;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import decoder.StringDecoder;

import app.lifecycle.MainController;

public class MergePackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // strip the "package:" scheme prefix from the data URI
        String packageName=intent.getDataString().substring(8);
        if(StringDecoder.decode(new byte[]{}, "").equals(intent.getAction())){
            MainController.callback.onPackageAdd(packageName);
        }
    }
}
