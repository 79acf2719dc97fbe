/*
 * Shows a short or long toast at the centre or bottom of the screen. The toast is built on the
 * main thread through ThreadUtil, which runs it at once when the caller is already on that thread.
 */
package com.base.util.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.base.util.ThreadUtil;

public class ToastUtil {

    public static void center(String msg, Context context) {
        show(msg, context, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    public static void centerL(String msg, Context context) {
        show(msg, context, Gravity.CENTER, Toast.LENGTH_LONG);
    }

    public static void bottom(String msg, Context context) {
        show(msg, context, Gravity.BOTTOM, Toast.LENGTH_SHORT);
    }

    private static void show(final String msg, final Context context, final int gravity, final int duration) {
        if (context == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, duration);
                // Bottom toasts are lifted 100 pixels from the edge, and centred ones get no
                // offset.
                toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? 100 : 0);
                toast.show();
            }
        });
    }
}
