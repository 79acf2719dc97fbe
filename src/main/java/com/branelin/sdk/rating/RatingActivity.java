/*
 * Shows an ask-to-rate screen once the host has set enableRating and a stored preference still
 * allows it. showIfSuitable checks the context, then shouldShow, which records the host package
 * name in shared static state, then starts the activity. The activity swaps two layouts in one
 * view: a rate prompt that opens the store, and a feedback form that logs the text and rating as
 * an analytics event. A confirmed store launch or a sent feedback calls close(true), which stores
 * false so the prompt is not offered again. Cancel, or a failed store launch, leaves the
 * preference untouched. Each button logs its own event before acting.
 */
package com.branelin.sdk.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.device.FingerInfo;
import com.base.util.LogUtil;
import com.base.util.MarketUtil;
import com.base.util.ResourceUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.base.util.ui.ToastUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseLayoutActivity;

import java.util.HashMap;
import java.util.Map;

public class RatingActivity extends BaseLayoutActivity {
    private static final String TAG = "RatingActivity";
    /**
     * Defaults to false, so showIfSuitable never starts the screen until the host sets this to
     * true.
     */
    public static boolean enableRating = false;
    /**
     * The key is read with a default of true. The prompt stays eligible until close(true) stores
     * false.
     */
    private static String SHOULD_SHOW_KEY = "KEY_SHOULD_SHOW";
    /**
     * Set by shouldShow. It stays "" if the screen was started some other way, so goToMarket then
     * makes no store call unless marketPackage is set.
     */
    private static String packageName = "";
    private TextView titleView;
    private TextView contentView;
    private RatingBar ratingBar;
    private EditText feedbackInput;
    private Button feedbackButton;
    private Button rateButton;
    private Button submitButton;
    private Button backButton;
    private ImageView starImage;
    private boolean ratedByUser = false;

    /**
     * When non-blank, this takes precedence over the host's own package in goToMarket.
     */
    public static String marketPackage = null;

    /**
     * No new-task flag is added, which is why showIfSuitable only passes Activity contexts.
     */
    private static void start(Context context) {
        context.startActivity(new Intent(context, RatingActivity.class));
    }

    private void goToMarket() {
        // This value stays -2 when neither package name is set. Only a MarketUtil result of 0
        // counts as success.
        int res = -2;
        // Finishing is requested before the store opens. The second close only decides whether to
        // disable future prompts.
        close(false);
        //1、如果cp自定义了包名使用
        if (!StringUtil.isBlank(marketPackage)) {
            res = MarketUtil.gotoMarket(RatingActivity.this, marketPackage, "com.android.vending", false);
        } else {
            //2、直接跳转gp
            if (!StringUtil.isBlank(packageName)) {
                res = MarketUtil.gotoMarket(RatingActivity.this, packageName, "com.android.vending", false);
            }
        }
        Log.i(TAG, "goToMarket res:" + res);
        close(res == 0);
    }

    /**
     * Reverses showFeedbackView's visibility. It also hides the keyboard, which may still be open
     * from the feedback input.
     */
    public void showRatePrompt() {
        titleView.setBackground(ContextCompat.getDrawable(this, ResourceUtil.getIdByReflection(this, "drawable", "ask_rate_title_background")));
        contentView.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.GONE);
        feedbackInput.setVisibility(View.GONE);
        feedbackButton.setVisibility(View.VISIBLE);
        rateButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        starImage.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        hideKeyboard(feedbackInput);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // Logged on every onCreate, including when the activity is recreated.
        BranelinSDKEvents.logCustomEvent("SDK_RatingViewShown", null);
    }

    /**
     * Returns false when context is null or rating is disabled. Otherwise returns the stored
     * preference, or true if it was never written.
     */
    private static boolean shouldShow(Context context) {
        if (context == null) {
            LogUtil.e("RatingActivity-context-nul");
            return false;
        }

        if (!enableRating) {
            Log.d(TAG, "RatingActivity--enableRating--false");
            return false;
        }
        // This side effect supplies goToMarket with its default target.
        packageName = context.getPackageName();

        return PreferencesUtil.getBoolean(context, SHOULD_SHOW_KEY, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.branelin_play_dialog_ask_to_rate;
    }

    public void showFeedbackView() {
        titleView.setBackground(ContextCompat.getDrawable(this, ResourceUtil.getIdByReflection(this, "drawable", "ask_rate_feedback_title_background")));
        contentView.setVisibility(View.GONE);
        ratingBar.setVisibility(View.VISIBLE);
        feedbackInput.setVisibility(View.VISIBLE);
        feedbackButton.setVisibility(View.GONE);
        rateButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        starImage.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * The call event is logged even when nothing is shown. The method returns true only when the
     * context is an Activity and shouldShow passes. Any exception is logged and returns false.
     */
    public static boolean showIfSuitable(Context context) {
        BranelinSDKEvents.logCustomEvent("SDK_openRatingViewCall", null);
        try {
            if (context == null) {
                LogUtil.e("RatingActivity-context-nul");
                return false;
            }

            if (context instanceof Activity) {
                if (shouldShow(context)) {
                    start(context);
                    return true;
                } else {
                    // This branch is reached when shouldShow refuses, for example when rating is
                    // disabled or already completed.
                    Log.e(TAG, "RatingActivity---showDialogWhenLoginIfSuitable---Context is not instanceof Activity");
                }
            } else {
                LogUtil.e("RatingActivity-context-not-act");
            }
        } catch (Exception e) {
            LogUtil.d("RatingActivity-showIfSuit-e:" + e.toString());
        }
        return false;
    }

    private void disableAskAgain(Context context) {
        PreferencesUtil.putBoolean(context, SHOULD_SHOW_KEY, false);
    }

    /**
     * Text that is empty after trimming shows a prompt and keeps the form open. Otherwise the
     * feedback is logged as one event and the screen closes with success.
     */
    private void submitFeedback(String feedback, float rating) {
        feedback = feedback.trim();
        if (StringUtil.isEmpty(feedback)) {
            String msg = ResourceUtil.getResourceString(this, "branelin_play_dialog_rate_tip_input_msg");
            if (StringUtil.isBlank(msg)) {
                // Used when the resource string is missing or blank.
                msg = "Please input your feedback";
            }
            showMessage(msg);
            return;
        }

        try {

            // Failures from here on show the failure toast and keep the screen open.
            String puid = FingerInfo.getFinger(this).getUid(this);
            Map<String, String> map = new HashMap<>();
            map.put("puid", puid);
            map.put("feedback", feedback);
            // The rating is sent as text: a rating of 3.5 is sent as "3.5", and a ratedByUser of
            // true is sent as "1".
            map.put("rating", String.valueOf(rating));
            map.put("ratingByUser", String.valueOf(ratedByUser ? 1 : 0));
            BranelinSDKEvents.logCustomEvent("SDK_feedbackInfo_upload", map);
            String msg = ResourceUtil.getResourceString(this, "branelin_play_dialog_rate_tip_sent_suc", "Sent successfully");
            showMessage(msg);
            close(true);
        } catch (Exception e) {
            String msg = ResourceUtil.getResourceString(this, "branelin_play_dialog_rate_tip_sent_failed", "Failed to send");
            showMessage(msg);
            Log.e(TAG, "submitFeedback---" + e.toString());
        }
    }

    /**
     * Only a success stores the do-not-ask flag. Both paths finish the activity.
     */
    private void close(boolean success) {
        if (success) {
            disableAskAgain(RatingActivity.this);
        }
        RatingActivity.this.finish();
    }

    public void showMessage(String msg) {
        // Goes through ToastUtil.center with the given text.
        ToastUtil.center(msg, this);
    }

    private void hideKeyboard(View v) {
        ((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * View ids are resolved by name through ResourceUtil. Everything runs in one try block, so a
     * failing lookup leaves later fields null and later listeners unattached. The show methods
     * rely on these fields being set.
     */
    public void initView() {
        try {
            titleView = findViewById(ResourceUtil.getIdByReflection(this, "id", "tv_asktobingaccount_title"));
            contentView = findViewById(ResourceUtil.getIdByReflection(this, "id", "tv_asktorate_content"));
            ratingBar = findViewById(ResourceUtil.getIdByReflection(this, "id", "branelin_play_dialog_ask_rate_rating_bar"));
            // The cast requires the rating bar's progress drawable to be a LayerDrawable. Only the
            // layer at index 2 is tinted.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(0xFF189958, PorterDuff.Mode.SRC_ATOP);
            feedbackInput = findViewById(ResourceUtil.getIdByReflection(this, "id", "branelin_play_dialog_ask_rate_et_feedback"));
            feedbackButton = findViewById(ResourceUtil.getIdByReflection(this, "id", "branelin_play_bt_ask_rate_feedback"));
            rateButton = findViewById(ResourceUtil.getIdByReflection(this, "id", "bt_asktorate_torate"));
            submitButton = findViewById(ResourceUtil.getIdByReflection(this, "id", "bt_asktorate_feedback_submit"));
            backButton = findViewById(ResourceUtil.getIdByReflection(this, "id", "bt_asktorate_feedback_back"));
            starImage = findViewById(ResourceUtil.getIdByReflection(this, "id", "branelin_play_dialog_ask_rate_img_star"));
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Set on any change without checking fromUser, and never reset to false.
                    ratedByUser = true;
                }
            });

            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickFeedback", null);
                        showFeedbackView();
                    } catch (Exception e) {
                        LogUtil.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickBack", null);
                        showRatePrompt();
                    } catch (Exception e) {
                        LogUtil.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });

            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickRate", null);
                        goToMarket();
                    } catch (Exception e) {
                        LogUtil.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickSubmit", null);
                        String feedback = feedbackInput.getText().toString();
                        // The limit counts characters of the untrimmed input. Longer text shows a
                        // tip and is not submitted.
                        if (feedback.length() > 200) {
                            showMessage(ResourceUtil.getResourceString(RatingActivity.this, "branelin_play_dialog_rate_tip_more_than", "More than 200 words"));
                            return;
                        }
                        final float rating = ratingBar.getRating();
                        submitFeedback(feedback, rating);
                    } catch (Exception e) {
                        LogUtil.e("cls-e:" + e.toString());
                    }
                }
            });

            Button cancelRatingButton = findViewById(ResourceUtil.getIdByReflection(this, "id", "bt_asktorate_feedback_cancel"));
            // Cancel closes without success, so the prompt can appear again later.
            cancelRatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickCancel", null);
                        close(false);
                    } catch (Exception e) {
                        LogUtil.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("RatingActivity--initView--error:" + e.toString());
        }
    }
}
