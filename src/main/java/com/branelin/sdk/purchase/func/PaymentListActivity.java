/*
 * Lets the user choose a payment method for an order, or shows only a loading layout when started
 * through startLoading. start keeps the callback statically and passes the order id, item name,
 * formatted price and method list through the Intent. onCreate builds one row per method with
 * WeChat on top and preselected. Confirm hands the chosen method to
 * PaymentCallback.onMethodSelected, while the back button and system back report cancel error
 * 10069. A weak static reference to the newest instance lets finishExisting close it, and
 * onNewIntent rebuilds the screen from a new Intent.
 */
package com.branelin.sdk.purchase.func;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseLayoutActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PaymentListActivity extends BaseLayoutActivity {
    /**
     * Held weakly so the static field does not keep a finished activity alive. It is set at the
     * end of each onCreate, loading mode included.
     */
    private static WeakReference<PaymentListActivity> instanceRef;
    private static final String KEY_IS_LOADING = "isLoading";
    private static final String KEY_PAY_INFO = "payInfo";
    private static final String KEY_ORDER_ID = "sdkOrderId";
    private static final String KEY_ORDER_DETAILS = "sdkOrderDetails";
    private static final String KEY_FORMATTED_PRICE = "formattedPrice";
    /**
     * Shared by all instances and replaced by each start call; startLoading leaves it untouched.
     */
    private static PaymentMethodsManager.PaymentCallback payCallback;
    private LinearLayout itemContainer;
    private BranelinSDKPaymentMethods selectedMethod;

    /**
     * Sets every row's dot to unselected; the click handler then marks the tapped row.
     */
    private void resetSelection() {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View item = itemContainer.getChildAt(i);
            ((ImageView) item.findViewById(R.id.iv_red_dot))
                    .setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_circle_unselected, null));
        }
    }

    public static void finishExisting() {
        // Does nothing if no instance was created yet or it has already been collected.
        if (instanceRef != null && instanceRef.get() != null) {
            instanceRef.get().finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel error is only sent when a callback exists, for example not on a loading
        // screen opened before any start call.
        if (payCallback != null) {
            payCallback.onError(BranelinSDKError.newBuilder(10069).setMessage("User canceled payment").build());
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading mode skips building the list; getLayoutId picks its layout from the same flag,
        // so these views only exist in list mode.
        if (!getIntent().getBooleanExtra(KEY_IS_LOADING, false)) {
            itemContainer = findViewById(R.id.item_container);
            List<BranelinSDKPaymentMethods> payArray = getIntent().getParcelableArrayListExtra(KEY_PAY_INFO);
            String orderId = getIntent().getStringExtra(KEY_ORDER_ID);
            String orderDetails = getIntent().getStringExtra(KEY_ORDER_DETAILS);
            String formattedPrice = getIntent().getStringExtra(KEY_FORMATTED_PRICE);
            TextView priceTextView = findViewById(R.id.tv_order_price);
            TextView detailsTextView = findViewById(R.id.tv_order_details);
            // With an empty list no row is added and selectedMethod stays null, and that null is
            // what confirm passes on.
            for (final BranelinSDKPaymentMethods method : payArray) {
                View item = getLayoutInflater().inflate(R.layout.branelin_payment_list_item, null, false);
                ImageView iconImageView = item.findViewById(R.id.iv_logo);
                TextView titleTextView = item.findViewById(R.id.tv_title);
                TextView descTextView = item.findViewById(R.id.tv_des);
                ImageView recommendImageView = item.findViewById(R.id.iv_recommend);
                final ImageView selectDotImageView = item.findViewById(R.id.iv_red_dot);
                selectDotImageView.setVisibility(View.VISIBLE);
                // Price and details are set inside the loop, so each pass writes the same text
                // again.
                priceTextView.setText("订单金额：" + formattedPrice);
                detailsTextView.setText("订单详情：" + orderDetails);
                // WECHAT_PAY and WEB_WECHAT_PAY share the WeChat icon, texts and recommend badge.
                // ALI_PAY and WEB_ALI_PAY share the Alipay ones.
                if (TextUtils.equals(method.getType(), "WECHAT_PAY") || TextUtils.equals(method.getType(), "WEB_WECHAT_PAY")) {
                    iconImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_wechatpay_logo, null));
                    titleTextView.setText(getResources().getString(R.string.branelin_wechat_pay_item_title));
                    descTextView.setText(getResources().getString(R.string.branelin_wechat_pay_item_description));
                    recommendImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_bg_recommend, null));
                } else if (TextUtils.equals(method.getType(), "ALI_PAY") || TextUtils.equals(method.getType(), "WEB_ALI_PAY")) {
                    iconImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_alipay_logo, null));
                    titleTextView.setText(getResources().getString(R.string.branelin_ali_pay_title));
                    descTextView.setText(getResources().getString(R.string.branelin_ali_pay_item_description));
                } else {
                    // Any other type gets a 90dp-wide icon with the Google Pay logo and keeps the
                    // layout's own title and description.
                    ViewGroup.LayoutParams iconParams = iconImageView.getLayoutParams();
                    iconParams.width = PaymentMethodsManager.dpToPx(this, 90.0F);
                    iconImageView.setLayoutParams(iconParams);
                    iconImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_google_pay_logo, null));
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // WeChat Pay is placed first and preselected
                if (TextUtils.equals(method.getType(), "WECHAT_PAY") || TextUtils.equals(method.getType(), "WEB_WECHAT_PAY")) {
                    // WeChat rows go in at index 0 so they sit on top. With several WeChat
                    // entries, the last one ends up first and becomes selectedMethod, while
                    // earlier ones keep their selected dot. Other rows keep list order below.
                    selectedMethod = method;
                    itemContainer.addView(item, 0, layoutParams);
                    selectDotImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_red_dot_selected, null));
                } else {
                    itemContainer.addView(item, layoutParams);
                    selectDotImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_circle_unselected, null));
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap records this method, clears every dot, then marks this row's dot.
                        selectedMethod = method;
                        resetSelection();
                        selectDotImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_red_dot_selected, null));
                    }
                });
            }
            Button btnEnsurePay = findViewById(R.id.btn_ensure_pay);
            btnEnsurePay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the order id with the current selection and closes the list; no error
                    // is sent on this path.
                    payCallback.onMethodSelected(orderId, selectedMethod);
                    finish();
                }
            });
            Button btnPaybackPay = findViewById(R.id.btn_pay_back);
            btnPaybackPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The in-page back button sends the same cancel error 10069 as system back.
                    payCallback.onError(BranelinSDKError.newBuilder(10069).setMessage("User canceled payment").build());
                    finish();
                }
            });
        }
        instanceRef = new WeakReference<>(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before recreate so the rebuilt activity reads the new extras, which lets
        // a loading screen turn into the method list.
        setIntent(intent);
        recreate();
    }

    @Override
    public int getLayoutId() {
        // Reads the same loading flag as onCreate, so layout and setup always agree.
        if (getIntent().getBooleanExtra(KEY_IS_LOADING, false)) {
            return R.layout.branelin_activity_loading_view;
        }
        return R.layout.branelin_activity_payment_info;
    }

    /**
     * Shows only the loading layout and does not set the callback.
     */
    public static void startLoading(Context context) {
        Intent intent = new Intent(context, PaymentListActivity.class);
        intent.putExtra(KEY_IS_LOADING, true);
        context.startActivity(intent);
    }

    public static void start(Context context,
                             BranelinSDKPaymentItemDetails paymentItemDetails,
                             String orderId,
                             ArrayList<BranelinSDKPaymentMethods> payArray,
                             PaymentMethodsManager.PaymentCallback callback) {
        payCallback = callback;
        Intent intent = new Intent(context, PaymentListActivity.class);
        intent.putExtra(KEY_IS_LOADING, false);
        // FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_ORDER_ID, orderId);
        // The item's display name is shown as the order details and its formatted price as the
        // amount.
        intent.putExtra(KEY_ORDER_DETAILS, paymentItemDetails.getDisplayName());
        intent.putExtra(KEY_FORMATTED_PRICE, paymentItemDetails.getFormattedPrice());
        intent.putParcelableArrayListExtra(KEY_PAY_INFO, payArray);
        context.startActivity(intent);
    }
}
