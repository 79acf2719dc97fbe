/*
 * Shows an update prompt as its own full-screen window: a centred card holding a WebView that
 * loads the given url, confirm and cancel buttons, and an optional progress strip along the
 * bottom. The static current field keeps a single live prompt, so show dismisses any earlier one
 * before building the next. Views are built later on the main thread by loadViewAsync, and the
 * dismissed flag stops a build that is still queued. The progress state is mirrored in plain
 * fields so that reattachView can rebuild the window and restore the strip.
 */
package com.branelin.sdk.apkupdate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.LogUtil;
import com.base.util.ResourceUtil;
import com.base.util.ThreadUtil;

public class ApkUpdateFloatView {

	private ApkUpdateFloatView() {
	}

	/**
	 * The one live prompt: show replaces it, dismiss clears it and showAgainIfHidden reads it.
	 */
	private static ApkUpdateFloatView current;

	WindowManager windowManager;
	WindowManager.LayoutParams windowParams;
	View rootView;
	RelativeLayout progressLayout;
	RelativeLayout.LayoutParams containerParams;

	ProgressBar progressBar;
	TextView messageView;

	Button confirmButton;
	Button cancelButton;
	OnClickListener confirmListener;
	OnClickListener cancelListener;
	boolean forceUpdate;

	WebView noticeWebView;

	/**
	 * Mirrors of the progress UI, kept so reattachView can restore the strip after the views are
	 * rebuilt.
	 */
	boolean progressShown = false;
	boolean dismissed = false;
	int progress = 0;
	String message = "";

	// 获得的Apk文件后缀名
	private String apkSuffix = ".apk";

	/***
	 * 取对应浮层的url
	 */
	String url = null;

	// 初始化
	void init(final Context context, boolean forceUpdate, String url, OnClickListener confirmListener, final OnClickListener cancelListener) {
		// The fields are set before loadViewAsync because the posted runnable reads them when it
		// runs.
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
		this.forceUpdate = forceUpdate;
		this.url = url;
		loadViewAsync(context);
	}

	/**
	 * Returns before any view exists, since the window is built later on the main thread. The
	 * earlier prompt's dismiss sets current to null, so the assignment below must come after it.
	 */
	public static ApkUpdateFloatView show(Context context, boolean forceUpdate, String url, OnClickListener confirmListener, OnClickListener cancelListener) {
		ApkUpdateFloatView floatView = new ApkUpdateFloatView();
		if (ApkUpdateFloatView.current != null) {
			ApkUpdateFloatView.current.dismiss();
		}

		ApkUpdateFloatView.current = floatView;
		floatView.init(context, forceUpdate, url, confirmListener, cancelListener);
		return floatView;
	}

	/**
	 * Must run on the main thread. It builds rootView, then a card with a framed WebView and a
	 * button row, and attaches rootView to the window manager only as the last step, once the tree
	 * is complete.
	 */
	private void createFloatView(final Context context) {
		LogUtil.d("WitchsUnzip.getFloatView 1");
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// 获取WindowManager参数
		windowParams = new WindowManager.LayoutParams();
		// Activity contexts get an application window; any other context falls back to an overlay
		// window, which needs the user's permission to draw over other apps.
		if (context instanceof Activity) {
			windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		}
		else {
			windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		}

		windowParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key input with the window underneath. FLAG_NOT_TOUCH_MODAL
		// passes on touches that fall outside this window's bounds.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;

		LayoutInflater inflater = LayoutInflater.from(context);
		Configuration configuration = context.getResources().getConfiguration();
		boolean landscape = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);

		LogUtil.d("WitchsUnzip.getFloatView 2");
		// Converts dp to pixels for the current density; at density 2.0 the WebView is 608 by 364
		// pixels and the margin is 20 pixels.
		float webViewWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304, context.getResources().getDisplayMetrics());
		float webViewHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, context.getResources().getDisplayMetrics());
		int marginSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

		rootView = new RelativeLayout(context);

		LinearLayout lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lay.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "branelin_background_shape_white"));
		// These paddings are raw pixels, not dp, so they look smaller on denser screens.
		lay.setPadding(20, 20, 20, 20);
		((RelativeLayout) rootView).addView(lay, lp);

		LinearLayout webviewLayout = new LinearLayout(context);
		LinearLayout.LayoutParams paramsWebviewContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsWebviewContainer.setMargins(marginSize, marginSize, marginSize, marginSize);
		lay.addView(webviewLayout, paramsWebviewContainer);
		webviewLayout.setPadding(10, 10, 10, 10);
		noticeWebView = new WebView(context);

		LinearLayout.LayoutParams paramWebviewItem = new LinearLayout.LayoutParams((int) webViewWidth, (int) webViewHeight);
		webviewLayout.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "branelin_web_notice"));

		webviewLayout.addView(noticeWebView, paramWebviewItem);
		noticeWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		LinearLayout buttonsLayout = new LinearLayout(context);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		lay.addView(buttonsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		cancelButton = new Button(context);
		cancelButton.setText(ResourceUtil.getResourceString(context, "branelin_apkupdate_cancel"));
		cancelButton.setTextColor(Color.parseColor("#ffa800"));
		cancelButton.setTextSize(20);
		cancelButton.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "branelin_btn_quit_cancel"));

		confirmButton = new Button(context);
		confirmButton.setText(ResourceUtil.getResourceString(context, "branelin_apkupdate_confirm"));
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(20);
		confirmButton.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "branelin_btn_notice_confirm"));

		// The button order depends on forceUpdate, which init sets before this runs.
		addButtons(buttonsLayout);
		windowManager.addView(rootView, windowParams);
	}

	/**
	 * Acts only when a prompt exists, has built its rootView, and that view is not currently
	 * shown; otherwise it returns without doing anything.
	 */
	public static void showAgainIfHidden(Context context) {
		if (ApkUpdateFloatView.current == null) {
			return;
		}

		if (ApkUpdateFloatView.current.rootView == null || ApkUpdateFloatView.current.rootView.isShown()) {
			return;
		}

		if (context == null) {
			return;
		}

		ApkUpdateFloatView.current.reattachView(context);
	}

	/**
	 * Errors from removeView are ignored because the view may already be detached. If addView then
	 * fails with anything other than a NullPointerException, the views are rebuilt with the new
	 * context and the saved progress state is applied again.
	 */
	private void reattachView(Context context) {
		try {
			windowManager.removeView(rootView);
		}
		catch (Throwable e) {
		}

		try {
			windowManager.addView(rootView, windowParams);
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
			try {
				loadViewAsync(context);
				if (progressShown) {
					createProgressView(context);
					updateProgress(progress, message);
					showProgress();
				}
				else {
					hideProgress();
				}
			}
			catch (Throwable e1) {
			}
		}
	}

	/**
	 * The dismissed flag is set first so that a build still queued by loadViewAsync is skipped.
	 * The view is removed only while it has a parent, and current is cleared whichever instance it
	 * points to.
	 */
	void dismiss() {
		dismissed = true;
		ViewParent viewParent = rootView != null ? rootView.getParent() : null;
		if (viewParent != null) {
			try {
				windowManager.removeView(rootView);
			}
			catch (Exception e) {
			}
		}

		ApkUpdateFloatView.current = null;
	}

	void loadViewAsync(final Context context) {
		ThreadUtil.runOnMainThread(new Runnable() {
			// 创建界面
			@Override
			public void run() {
				if (dismissed) {
					return;
				}
				createFloatView(context);
				// 加载网络地址
				try{
					// A failure to load the url is swallowed so that the buttons below still get
					// wired.
					noticeWebView.loadUrl(url);
				}catch (Throwable e){
				}
				// Confirm leaves the window open; closing it is left to the listener.
				confirmButton.setOnClickListener(confirmListener);
				// Cancel runs the caller's listener and then dismisses. With a null
				// cancelListener, the cancel button gets no listener at all.
				if (cancelListener != null) {
					cancelButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							cancelListener.onClick(view);
							dismiss();
						}
					});
				}
			}
		});
	}

	/**
	 * The context must be an Activity because of the cast below. The message field starts from the
	 * layout's own text. A freshly inflated progressLayout has no parent, so this always ends in
	 * showProgress.
	 */
	private void createProgressView(Context context) {
		containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Configuration configuration = context.getResources().getConfiguration();
		boolean landscape = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);

		LogUtil.d("WitchsUnzip.getFloatView 2");
		LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
		int id = ResourceUtil.getIdByReflection(context, "layout", "branelin_apkupdate_float_landscape");
		progressLayout = (RelativeLayout) layoutInflater.inflate(id, null);
		progressBar = (ProgressBar) progressLayout.findViewById(ResourceUtil.getIdByReflection(context, "id", "branelin_unzip_progress_landscape"));
		messageView = progressLayout.findViewById(ResourceUtil.getIdByReflection(context, "id", "branelin_unzip_below_landscape"));
		message = (String) messageView.getText();

		// 设置背景层的透明度
		progressLayout.setBackgroundColor(Color.TRANSPARENT);
		progressBar.setPadding(0, 10, 0, 0);
		progressBar.setBackgroundColor(0xFF000000);
		// Alpha 150 of 255 gives black at about 59 percent opacity behind the bar and the text.
		progressBar.getBackground().setAlpha(150);
		messageView.setBackgroundColor(0xFF000000);
		messageView.getBackground().setAlpha(150);

		LogUtil.d("WitchsUnzip.getFloatView 3");
		if (progressLayout.getParent() == null) {
			showProgress();
		}
		else {
			hideProgress();
		}
		LogUtil.d("WitchsUnzip.getFloatView 4");
	}

	/**
	 * A non-null containerParams marks the strip as already created, so repeated calls build it
	 * only once.
	 */
	public void showProgressIfNeeded(final Context context) {
		if (containerParams != null) {
			return;
		}

		createProgressView(context);
	}

	/**
	 * Does nothing until the strip exists; the saved progress and message change only when the
	 * views do.
	 */
	public void updateProgress(int progress, String message) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
			this.progress = progress;

			messageView.setText(message);
			this.message = message;
		}
	}

	/**
	 * Adds the strip at the bottom of rootView and sets the bar back to 0, but leaves the saved
	 * progress field unchanged.
	 */
	public void showProgress() {
		if (progressLayout != null && progressLayout.getParent() == null) {
			ViewParent viewParent = progressLayout.getParent();

			if (viewParent != rootView) {
				((RelativeLayout) rootView).addView(progressLayout, containerParams);
			}

			progressBar.setProgress(0);
			progressShown = true;
		}
	}

	/**
	 * Does nothing when the strip was never created or is already detached.
	 */
	public void hideProgress() {
		if (progressLayout == null || progressLayout.getParent() == null) {
			return;
		}

		((RelativeLayout) rootView).removeView(progressLayout);
		progressShown = false;
	}

	/**
	 * The flag is always stored, but the button row is rebuilt only once confirmButton is
	 * attached. Before that, createFloatView reads the new flag when it builds the buttons.
	 */
	public void setForceUpdate(boolean force) {
		this.forceUpdate = force;
		if (confirmButton != null && confirmButton.getParent() != null) {
			LinearLayout linearLayout = ((LinearLayout) confirmButton.getParent());
			if (cancelButton != null && cancelButton.getParent() == confirmButton.getParent()) {
				linearLayout.removeView(cancelButton);
			}
			linearLayout.removeView(confirmButton);
			addButtons(linearLayout);
		}
	}

	/**
	 * When forceUpdate is false, only confirm is added, at full width with 50-pixel side margins.
	 * When it is true, cancel and then confirm are added with zero width and weight 1 each, so
	 * they split the row evenly.
	 */
	private void addButtons(LinearLayout linearLayout) {
		if (!forceUpdate) {
			LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			btnLayoutParams.setMargins(50, 0, 50, 0);
			linearLayout.addView(confirmButton, btnLayoutParams);
		}
		else {
			LinearLayout.LayoutParams btnLayoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams btnLayoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

			btnLayoutParams1.weight = 1;
			btnLayoutParams2.weight = 1;

			btnLayoutParams2.setMargins(30, 0, 30, 0);
			linearLayout.addView(cancelButton, btnLayoutParams2);
			btnLayoutParams1.setMargins(30, 0, 30, 0);
			linearLayout.addView(confirmButton, btnLayoutParams1);
		}
	}

	/**
	 * Returns null until createFloatView has run.
	 */
	public Context getContext() {
		if (rootView != null) {
			return rootView.getContext();
		}
		return null;
	}

}
