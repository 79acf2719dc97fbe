/*
 * Does the SDK's startup setup from a ContentProvider's onCreate, which the platform calls on the
 * main thread while the app process starts. It turns on debug logging and the test domain when the
 * device calls for it, applies any non-blank host settings from SdkInfo, and then initialises the
 * core. After that come crash reporting, the first-launch record, attribution and push. The
 * provider serves no data.
 */
package com.branelin.sdk.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.branelin.BraneLinSDK;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.push.BranelinSDKPushManager;
import com.tencent.bugly.crashreport.CrashReport;

import app.loghost.HostManager;
import app.sdkinfo.SdkInfo;

public class SDKInitProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		if(AppsFlyerManager.isDebuggable(getContext())){
			LogUtil.e("Branelin SDK open log");
			LogUtil.setLevel(0);
            BraneLinSDK.showDebugLog(true);
		}

		// This runs before the host overrides below, so a non-blank configured host is set after
		// the debug-mode switch.
		if(AppsFlyerManager.hasDebugHelperInstalled(getContext())){
			LogUtil.e("Branelin SDK switch to test domain");
			BraneLinSDK.resetAdsHost(true);
            HostManager.setDebugMode(true);
		}

		LogUtil.i("SDKInitProvider-onCreate");

		{
			String adsHost = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_ADS_HOST,getContext());
			if(!StringUtil.isBlank(adsHost)) {
                BraneLinSDK.setAdsHost(adsHost);
			}
		}

		{
			String sdkHost = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_SDK_HOST, getContext());
			if(!StringUtil.isBlank(sdkHost)) {
                HostManager.setApiHost(sdkHost);
			}
		}

		{
			String crmHost = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_CRM_HOST, getContext());
			if(!StringUtil.isBlank(crmHost)) {
                HostManager.setCrmHost(crmHost);
			}
		}

		{
			String analyzeHost = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_ANALYZE_HOST,getContext());
			if(!StringUtil.isBlank(analyzeHost)) {
                HostManager.setLogHost(analyzeHost);
			}
		}

		{
			String analyzeFlow = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_ANALYZE_FLOW, getContext());
			if(!StringUtil.isBlank(analyzeFlow)) {
                HostManager.setLogPath(analyzeFlow);
			}
		}

		// 系统统一初始化
        BranelinSDKCore.getInstance().appInit(getContext());

		// 初始化bugly
		{
			String buglyAppId = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_BUGLY_APPID, getContext());
			// Crash reporting starts only when an app id is configured; otherwise only an error is
			// logged.
			if (!StringUtil.isBlank(buglyAppId)) {
				LogUtil.i("Launch Bugly appid:" + buglyAppId);
				CrashReport.initCrashReport(getContext(), buglyAppId, false);
			}else{
				LogUtil.e("Bugly appid is null");
			}
		}
		AppsFlyerManager.recordFirstLaunch(getContext());
		AppsFlyerManager.initAppsFlyer(getContext());
		BranelinSDKPushManager.getInstance().init(getContext());
		return false;
	}

	/**
	 * The provider exists only for its onCreate hook: changes report 0 rows, and insert, query and
	 * getType return null.
	 */
	@Override
	public int delete(Uri uri, String s, String[] strings) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
		return 0;
	}
}
