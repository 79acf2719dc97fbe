/*
 * Shows a list of payment methods docked at the bottom of a full-screen window added through
 * WindowManager, above whatever is on screen. One shared instance is used, and init must run
 * first: it sets up the window parameters and builds a semi-transparent root frame that holds a
 * centered spinner and an empty vertical list. showLoading adds the root window with the spinner
 * showing. showPaymentList fills the list and docks it at the bottom, but it does not add the
 * window, so the list is visible only if showLoading has already added it. hide removes the
 * window; tapping the backdrop while the list is shown, or choosing an item, calls hide.
 */
package com.branelin.sdk.purchase.func;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.branelin.sdk.R;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.List;

/**
 * Payment list overlay used when no activity is started for the list.
 * Uses WindowManager to display a bottom-sheet-style popup over the current screen.
 */
public class PaymentListOverlay {
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private FrameLayout rootLayout;
    private LinearLayout listLayout;
    private ProgressBar progressBar;
    /**
     * True from the moment showPaymentList docks the list until hide runs. Backdrop taps close the
     * overlay only while it is true, so a tap during the loading phase does nothing.
     */
    private boolean listVisible;

    private PaymentListOverlay() {
    }

    private static class PaymentListOverlayHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the JVM creates the
         * instance lazily and only once.
         */
        @SuppressLint("StaticFieldLeak")
        static PaymentListOverlay instance = new PaymentListOverlay();
    }

    public static PaymentListOverlay getInstance() {
        return PaymentListOverlayHolder.instance;
    }

    /**
     * Meaningful only after init, which creates rootLayout.
     */
    public boolean isAttached() {
        return ViewCompat.isAttachedToWindow(rootLayout);
    }

    /**
     * The spinner is made visible even when the window is already attached. The attachment check
     * prevents the same root view from being added to WindowManager a second time.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        if (!ViewCompat.isAttachedToWindow(rootLayout)) {
            windowManager.addView(rootLayout, windowParams);
        }
    }

    @SuppressLint("RtlHardcoded")
    public void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        // An activity context gets an application window tied to that activity; any other context
        // gets a system-level window type instead.
        if (context instanceof Activity) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        windowParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath. Not touch modal, so
        // touches outside this window's bounds pass to the windows behind it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Create root layout
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.parseColor("#60000000"));
        // The whole backdrop is clickable, so a tap that does not land on a list item falls
        // through to here.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listVisible) {
                    hide();
                }
            }
        });
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        // From API 21 the spinner uses the Holo light style; older versions use the default style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar = new ProgressBar(context, null, 0, android.R.style.Widget_Holo_Light_ProgressBar);
        } else {
            progressBar = new ProgressBar(context);
        }
        rootLayout.addView(progressBar, loadingParams);

        listLayout = new LinearLayout(context);
        listLayout.setBackgroundColor(Color.WHITE);
        listLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public void showPaymentList(final Context context, final String paymentToken,
                                List<BranelinSDKPaymentMethods> methods,
                                final PaymentMethodsManager.PaymentCallback callback) {
        listLayout.removeAllViews();

        for (final BranelinSDKPaymentMethods method : methods) {
            // Inflated against rootLayout only so that its layout attributes resolve; attachToRoot
            // is false, and the item is added to listLayout further down.
            View itemView = LayoutInflater.from(context).inflate(R.layout.branelin_payment_list_item, rootLayout, false);
            ImageView logoImage = itemView.findViewById(R.id.iv_logo);
            TextView titleText = itemView.findViewById(R.id.tv_title);
            TextView descriptionText = itemView.findViewById(R.id.tv_des);
            ImageView recommendImage = itemView.findViewById(R.id.iv_recommend);

            // WeChat types get a logo, title, description and a recommend badge, and Ali types get
            // a logo, title and description. Every other type, including null, falls to the else
            // branch. That branch shows a widened logo and leaves the title and description as the
            // layout defines them.
            if (TextUtils.equals(method.getType(), "WECHAT_PAY") || TextUtils.equals(method.getType(), "WEB_WECHAT_PAY")) {
                logoImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_wechatpay_logo, null));
                titleText.setText(context.getResources().getString(R.string.branelin_wechat_pay_item_title));
                descriptionText.setText(context.getResources().getString(R.string.branelin_wechat_pay_item_description));
                recommendImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_bg_recommend, null));
            } else if (TextUtils.equals(method.getType(), "ALI_PAY") || TextUtils.equals(method.getType(), "WEB_ALI_PAY")) {
                logoImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_alipay_logo, null));
                titleText.setText(context.getResources().getString(R.string.branelin_ali_pay_title));
                descriptionText.setText(context.getResources().getString(R.string.branelin_ali_pay_item_description));
            } else {
                ViewGroup.LayoutParams lp = logoImage.getLayoutParams();
                // For example, 90 dp at density 2.0 gives 180 px.
                lp.width = PaymentMethodsManager.dpToPx(context, 90);
                logoImage.setLayoutParams(lp);
                logoImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_google_pay_logo, null));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // WeChat items are inserted at index 0, so they sit at the top of the list; all other
            // items are appended in their given order. With two WeChat entries, the later one ends
            // up above the earlier one.
            if (TextUtils.equals(method.getType(), "WECHAT_PAY") || TextUtils.equals(method.getType(), "WEB_WECHAT_PAY")) {
                listLayout.addView(itemView, 0, params);
            } else {
                listLayout.addView(itemView, params);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is closed before the selection is handed on, so the callback
                    // runs with the window already removed.
                    hide();
                    callback.onMethodSelected(paymentToken, method);
                }
            });
        }

        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.gravity = Gravity.BOTTOM;

        // Set before the list is attached, so a backdrop tap from this point on closes the
        // overlay.
        listVisible = true;
        progressBar.setVisibility(View.INVISIBLE);
        // The list is attached on every call; a list still shown from an earlier call is taken
        // off first.
        rootLayout.removeView(listLayout);
        rootLayout.addView(listLayout, listParams);
    }

    /**
     * listVisible is cleared even when nothing is attached. The list is detached together with the
     * window, so the next showPaymentList starts from an empty root.
     */
    public void hide() {
        listVisible = false;
        if (isAttached()) {
            windowManager.removeView(rootLayout);
            rootLayout.removeView(listLayout);
        }
    }

}
