// Stand-in for the ad networks' SDKs (Chuanshanjia/Pangle, Facebook Audience Network) that the
// adapters below call: an ad fills when its placement id is set, shows as a plain coloured view
// (in a dialog for full-screen ads) and ends when its dialog is closed.
package com.lansania.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Map;

public class StandInNetwork {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The network's placement id in the adapter's extras, or null: no id, no fill. */
    static String placementId(Map<String, String> serverExtras) {
        String id = serverExtras.get("codeid");
        if (id == null || id.isEmpty()) {
            id = serverExtras.get("placement_id");
        }
        return id == null || id.isEmpty() ? null : id;
    }

    static TextView adView(Context context, String label, int color) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        return view;
    }

    /** Shows a full-screen ad; the runnables run when it is shown and when it is closed. */
    static Dialog showFullScreen(Activity activity, String label, final Runnable onShown, final Runnable onClosed) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = adView(activity, label, Color.rgb(0x1E, 0x3A, 0x8A));
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClosed.run();
            }
        });
        dialog.show();
        onShown.run();
        return dialog;
    }
}
