package com.branelin.sdk.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import app.loghost.HostManager;

import com.base.permission.PermissionFactory;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.util.LogUtil;
import com.base.util.ResourceUtil;
import com.branelin.sdk.R;

import org.json.JSONObject;

public class CustomerWebHandler implements CustomerWebCallback {

    private Activity activity;
    private WebView webView;

    private boolean showTransitPage;
    private String transitPageType;

    private Uri captureUri;
    private ValueCallback<Uri[]> fileChooserCallback;

    static String email;

    private static boolean enabled;

    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;

    private static final String SHOW_TRANSIT_PAGE_KEY = "show_transit_page";
    private static final String TRANSIT_PAGE_TYPE_KEY = "transit_page_type";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    CustomerWebHandler(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;

        showTransitPage = activity.getIntent().getBooleanExtra(SHOW_TRANSIT_PAGE_KEY, false);
        transitPageType = activity.getIntent().getStringExtra(TRANSIT_PAGE_TYPE_KEY);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);

        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);

        webView.addJavascriptInterface(new CustomerJsBridge(this), "customer");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("CSerManager----onReceivedError---" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("CSerManager----onReceivedError---" + description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, isSameOrigin(origin, HostManager.getCrmUrl()), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileChooserCallback = filePathCallback;

                final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionFactory.create(activity, 4, permissions).askPermission(activity, new IPermRequestCallBackExt() {
                    @Override
                    public void onCancel() {
                        filePathCallback.onReceiveValue(null);

                        LogUtil.e("CSerManager---权限未获取");
                    }

                    @Override
                    public void onFinishPermissionAsk() {
                        LogUtil.e("CSerManager---权限已获取");
                        showImageSourceDialog();
                    }
                });
                return true;
            }
        });
    }

    private Uri createCaptureUri() {
        Uri fileUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fileUri = Uri.fromFile(CustomerFileUtil.createImageFile(activity));
        } else { // for Android 7.0 or higher.
            fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".CustomerProvider", CustomerFileUtil.createImageFile(activity));
        }
        return fileUri;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }

            }
        });
        builder.setTitle(ResourceUtil.getResourceString(activity, "branelin_play_dialog_choose_file_title"));
        builder.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    captureUri = createCaptureUri();
                    LogUtil.d("CSerManager---fileUri=" + captureUri);
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    activity.startActivityForResult(takePicture, REQUEST_IMAGE_CAPTURE);
                } else {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(pickPhoto, REQUEST_PICK_IMAGE);
                }
            }
        });
        builder.show();
    }

    @Override
    public void sendSDKInfo() {
        LogUtil.i("CSerManager----notifyGetSDKInfo");
        if (!isSameOrigin(webView.getUrl(), HostManager.getCrmUrl())) {
            LogUtil.e("CSerManager---page is not the customer service page");
            return;
        }
        JSONObject sdkInfo = CustomerInfoBuilder.buildSDKInfo(this.activity, showTransitPage, transitPageType);

        LogUtil.i("CSerManager---SDKInfo---" + sdkInfo.toString());
        final String jsMethod = String.format("sendSDKInfo(%s)", sdkInfo.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(jsMethod, new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    LogUtil.d("CSerManager---onReceiveValue:" + (String) o);
                }
            });

        } else {
            webView.loadUrl("javascript:" + jsMethod);
        }
    }

    private static boolean isSameOrigin(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        Uri current = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return current.getHost() != null
                && current.getHost().equalsIgnoreCase(base.getHost())
                && current.getScheme() != null
                && current.getScheme().equalsIgnoreCase(base.getScheme())
                && current.getPort() == base.getPort();
    }

    @Override
    public void closeView() {
        LogUtil.i("CSerManager----notifyCloseView");
        this.activity.finish();
    }

    @Override
    public void logCustomEvents(String eventName, String eventParams) {
        LogUtil.i("CSerManager----notifyLogCustomEvents---eventName:" + eventName + "---eventParams:" + eventParams);
        CustomerInfoBuilder.logCustomEvent(eventName, eventParams);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                deliverFileChooserResult(true, null);
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                Uri uri = data != null ? data.getData() : null;
                if (uri != null) {
                    deliverFileChooserResult(false, uri);
                } else {
                    LogUtil.e("CSerManager---uri is null");
                    if (fileChooserCallback != null) {
                        fileChooserCallback.onReceiveValue(null);
                        fileChooserCallback = null;
                    }
                }
            }
        } else {
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
        }
    }

    private void deliverFileChooserResult(boolean isCapture, Uri uri) {
        if (isCapture) {
            uri = captureUri;
        }

        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(new Uri[]{uri});
            fileChooserCallback = null;
        } else {
            LogUtil.e("CSerManager---callback is null");
        }

    }

    public static void setEnabled(boolean isEnable) {
        CustomerWebHandler.enabled = isEnable;
    }

    static void launch(Context context) {
        if (enabled) {
            launchWithTransitPage(context, null, null);
        } else {
            LogUtil.d("Customer service system is not enabled");
        }
    }

    static void launchWithTransitPage(Context context, String transitPageType, String email) {
        if (enabled) {
            CustomerWebHandler.email = email;

            Intent intent = new Intent(context, CSerWebActivity.class);
            if (transitPageType != null) {
                intent.putExtra(SHOW_TRANSIT_PAGE_KEY, true);
                intent.putExtra(TRANSIT_PAGE_TYPE_KEY, transitPageType);
            }
            context.startActivity(intent);
        } else {
            LogUtil.d("Customer service system is not enabled");
        }
    }
}
