/*
 * Runs an H5 payment inside the hosting activity. On create it fetches payment parameters for the
 * order, then loads the returned URL or HTML form into an invisible WebView laid over the window.
 * Navigations to WeChat or Alipay schemes are handed to those apps through ACTION_VIEW. Outcomes
 * go to PayCallback: onStatus(TYPE_OF_H5_FINISH) when an app is launched, and onError when the
 * fetch fails, the page fails to load or no app takes the link. The paymentStarted flag is what
 * lets the next pause close the screen.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.base.util.LogUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentParamsFetcher;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;
import java.util.Map;

public class ChnH5PayHandler implements PayHandler {
    /**
     * Closes the hosting screen; it is used on every failure path, on destroy and on the pause
     * that follows a payment app launch.
     */
    private PageCloser activityCallback;
    private BranelinPayInfo payInfo;
    private Activity activity;
    private FrameLayout container;
    private PayLauncher.PayCallback payCallback;
    private boolean fromInit;
    /**
     * Set by handleUri just before a payment app is started, and read by onActivityPause.
     */
    private boolean paymentStarted = false;

    ChnH5PayHandler(BranelinPayInfo payInfo,
                    PageCloser activityCallback,
                    boolean fromInit,
                    PayLauncher.PayCallback payCallback) {
        this.payInfo = payInfo;
        this.activityCallback = activityCallback;
        this.fromInit = fromInit;
        this.payCallback = payCallback;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // The decor view is used as the container so the WebView covers the whole window above the
        // loading layout. activity and container must be assigned before the fetch starts, because
        // loadPayPage uses both.
        this.container = (FrameLayout) activity.getWindow().getDecorView();
        this.onPaymentParamsFetch();
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Every destroy goes through the page closer, even when close already finished the
        // activity.
        activityCallback.close();
    }

    @Override
    public void onActivityPause(Activity activity) {
        // Leaving the page after the payment app was launched closes it
        if (paymentStarted){
            // Launching WeChat or Alipay pauses this activity, and that pause is taken as the
            // point to close the page. A pause before any launch leaves it open.
            activityCallback.close();
        }
    }

    @Override
    public void onPaymentParamsFetch() {
        // The fetcher gets the order id, payment type, item id, amount and extra from payInfo.
        // loadPayPage posts its work to the UI thread, so onSuccess need not run there.
        new PaymentParamsFetcher().fetchPaymentParams(new PaymentParamsFetcher.PaymentParamsCallback() {
            @Override
            public void onSuccess(BranelinSDKPaymentParams params) {
                LogUtil.d("微信支付宝H5——拉取支付参数成功，发起支付");
                // mweb_url is preferred and form is the fallback. The load mode depends only on
                // the referer: for example, mweb_url null, form holding HTML and referer null
                // gives an HTML load, while a URL with referer "r" is fetched with a Referer: r
                // header.
                String url = params.getMweb_url();
                if (url == null) {
                    url = params.getForm();
                }
                loadPayPage(url, params.getReferer_domain());
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {{
                    put("sdkOrderID", payInfo.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // A failed fetch reports TYPE_OF_GET_PAYMENT_PARAMS_FAIL, logs the order id, then
                // closes the screen.
                payCallback.onError(PayLauncher.TYPE_OF_GET_PAYMENT_PARAMS_FAIL, error);
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {{
                    put("sdkOrderID", payInfo.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                activityCallback.close();
            }
        }, payInfo.getSdkOrderId(), payInfo.getPaymentType(), payInfo.getItemId(), payInfo.getAmount(), payInfo.getExtra());
    }

    private void loadPayPage(final String payUrl, final String referer) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh WebView is built per call inside the UI-thread runnable, as WebView must
                // be created and used on that thread.
                WebView webView = new WebView(activity);
                // 支持javascript
                webView.getSettings().setJavaScriptEnabled(true);
                //设置默认字符集
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setSupportZoom(true); // 支持放大缩小
                webView.getSettings().setBuiltInZoomControls(true); // 支持放大缩小
                LogUtil.d("payUrl:" + payUrl);
                // With a referer the payUrl is loaded as a URL, otherwise it is loaded as HTML content
                if (referer != null) {
                    Map<String, String> header = new HashMap<>();
                    header.put("Referer", referer);
                    webView.loadUrl(payUrl, header);
                } else {
                    webView.loadDataWithBaseURL(null, payUrl, "text/html", "utf-8", null);
                }
                webView.requestFocus();
                // Alpha 0 keeps the page invisible, so the user sees only the loading layout while
                // the page redirects toward the payment app.
                webView.setAlpha(0.0f);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(webView, params);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        LogUtil.d("onPageFinished");
                        if (container != null) {
                            // When a page finishes, its WebView is taken off the container.
                            container.removeView(view);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        LogUtil.e("onReceivedError---" + description);
                        // Load errors become error 10052 with the WebView error code as domain
                        // code, are reported as TYPE_OF_H5_LOAD_FAIL, and close the screen.
                        payCallback.onError(PayLauncher.TYPE_OF_H5_LOAD_FAIL, BranelinSDKError.newBuilder(10052).setDomain("SDKErrorDomainSDKClient").setDomainCode(errorCode).setMessage(description).build());
                        activityCallback.close();
                    }

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        // HTTP error responses are only logged; the flow carries on.
                        LogUtil.i("onReceivedHttpError---code:" + errorResponse.getStatusCode() + "---reason:" + errorResponse.getReasonPhrase());
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // SSL errors are only logged here.
                        LogUtil.e("onReceivedSslError---" + error);
                    }

                    @RequiresApi(api = 21)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        {
                            LogUtil.d("shouldOverrideUrlLoading(WebView view, WebResourceRequest request)" + request.getUrl().getHost() + " " + request.getUrl().getScheme());
                            // Both overloads defer to handleUri; returning true keeps the WebView
                            // from loading that address itself.
                            return handleUri(request.getUrl());
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtil.d("shouldOverrideUrlLoading(WebView view, String url)" + url);
                        return handleUri(Uri.parse(url));
                    }
                });
            }
        });


    }

    private boolean handleUri(Uri content) {
        String scheme = content.getScheme();
        if (scheme != null && scheme.equals("weixin")) {
            try {
                // The flag is raised before startActivity so the pause caused by the app launch
                // closes this screen.
                paymentStarted = true;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, content));
                // This status only means the app was started, not that the payment went through.
                payCallback.onStatus(PayLauncher.TYPE_OF_H5_FINISH);
                return true;
            } catch (Exception ex) {
                // When startActivity throws, for instance because nothing handles the scheme, the
                // failure is reported with a message that WeChat is not installed. It returns true
                // so the WebView does not try to load the link.
                payCallback.onError(PayLauncher.TYPE_OF_H5_LOAD_FAIL, BranelinSDKError.newBuilder(10052).setDomain("SDKErrorDomainSDKClient").setMessage("该手机没有安装微信").build());
                activityCallback.close();
                return true;
            }

        } else if (scheme != null && (scheme.equals("alipays") || scheme.equals("alipay"))) {
            try {
                paymentStarted = true;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, content));
                payCallback.onStatus(PayLauncher.TYPE_OF_H5_FINISH);
                return true;
            } catch (Exception ex) {
                // Same handling as the WeChat branch, with a message that Alipay is not installed.
                payCallback.onError(PayLauncher.TYPE_OF_H5_LOAD_FAIL, BranelinSDKError.newBuilder(10052).setDomain("SDKErrorDomainSDKClient").setMessage("该手机没有安装支付宝").build());
                activityCallback.close();
                return true;
            }
        } else return scheme != null && !scheme.equals("http") && !scheme.equals("https");
    }
}
