/*
 * Runs one-time SDK startup. doExecute hands the request to initSdk, which checks the static
 * initialized flag and then sets up the distributor's store SDK. It then fills the shared request
 * headers, restores a cached login, sets up the event logger, records a device uid and logs a
 * launch event before marking the SDK initialized. The initialized flag and uid are static, so
 * every instance shares them, and isInitialized exposes the flag.
 */
package com.branelin.sdk.commond.task;

import android.app.ActivityManager;
import android.content.Context;

import com.base.device.FingerInfo;
import com.base.log.JMData;
import com.base.log.config.JMConfiguration;
import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.LoginManager2;
import account.cache.AccountCache;
import account.cache.GameAccount;
import app.loghost.HostManager;
import command.InitParams;
import command.AppInitResult;
import app.sdkinfo.DeviceInfo;
import app.sdkinfo.SdkInfo;
import task.AbstractTask;
import task.CommandRequest;
import task.SingleTask;
import app.vivo.VivoCredential;

public class AppInitTask extends SingleTask
{

	/**
	 * Set only at the end of a full initSdk run and never reset here, so any later run finishes
	 * with "alreadyInit" instead of repeating setup.
	 */
	static boolean initialized = false;
	static boolean debugEnabled = false;

	public static boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Filled from the device fingerprint during initSdk; stays null if that lookup throws, because
	 * the exception is swallowed.
	 */
	public static String uid;

	@Override
	protected void doExecute(CommandRequest request, AbstractTask.TaskCompleter completer)
	{
		this.initSdk((InitParams) request, completer);
	}

	/**
	 * Finds the running-process entry whose pid matches this process and returns its name. Falls
	 * back to defaultName when the list is null, no entry matches, or any exception is thrown.
	 */
	public static String getProcessName(Context context, String defaultName)
	{
		try
		{
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager =
					(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses =
					mActivityManager.getRunningAppProcesses();
			if (appProcesses == null)
			{
				return defaultName;
			}
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
			{
				if (appProcess.pid == pid)
				{
					return appProcess.processName;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return defaultName;
	}


	protected void initSdk(InitParams param, AbstractTask<InitParams, AppInitResult>.TaskCompleter completer)
	{
		LogUtil.i("CmdAppinit-onStart-1");
		// Checked before anything else, so a repeated init touches no SDK, header or account
		// state.
		if (initialized)
		{
			completer.finish(new AppInitResult("alreadyInit"));
			return;
		}
		LogUtil.i("CmdAppinit-onStart-2");
		Context context = param.getContext();
		if (context == null)
		{
			completer.fail(BranelinSDKError.newBuilder(10009).setMessage("Context empty").setDomain("SDKErrorDomainSDKClient").build());
			return;
		}
		// The distributor value chooses the store SDK: "OPPO" starts the game center with its
		// secret, and "VIVO" stores the app id and starts the union SDK. Null or any other value,
		// including a different letter case, skips both.
		String distributor = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_DISTRIBUTOR, param.getContext());
		LogUtil.e("distributor:" + distributor);
		if (null != distributor)
		{
			if (distributor.equals("OPPO"))
			{
				String appAppSecret = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_OPPO_APPAPPSECRET, param.getContext());
				GameCenterSDK.init(appAppSecret, context);
			}
			else if (distributor.equals("VIVO"))
			{
				String vivoAppId = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_VIVO_APPID, param.getContext());
				VivoCredential.setAppId(vivoAppId);
				VivoUnionSDK.initSdk(param.getContext(), vivoAppId, false);
			}
		}
		String gameId = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_GAMEID, context);
		BranelinSDKEvents.setContextHolder(context);
		// The header manager is set up with the game id first; the putHeader calls below add to
		// that same shared instance.
		HeaderManager.getInstance().init(context, gameId);
		HeaderManager.getInstance().putHeader("sdk_version", "2.11.9");
		// A cached account means an earlier login. Its session token and account id become request
		// headers, and it is made current in both LoginManager2 and the cache, so later requests
		// carry it without a new sign-in.
		GameAccount account = AccountCache.getInstance(context).getFirstAccount();
		if (null != account)
		{
			LogUtil.i("The sdk has been logged in before:" + account.toJsonString());
			HeaderManager.getInstance().putHeader("session-token", account.getSessionToken());
			HeaderManager.getInstance().putHeader("game-account-id", account.getGameAccountId());
			LoginManager2.getInstance().setCurrentAccount(account);
			// Passing null works here only because the cache was already obtained with the real
			// context just above.
			AccountCache.getInstance(null).setCurrentAccount(account, false);
		}
		{
			// The event logger gets its post and time URLs from HostManager, so it must start
			// after the host settings are readable.
			JMData.init(context, JMConfiguration.init("branelin", gameId)
					.setPostUrl(HostManager.getLogUrl())
					.setTimeUrl(HostManager.getTimeUrl())
					.setPostMaskKey("YOUR_POST_MASK_KEY"));
		}
		try
		{
			uid = FingerInfo.getFinger(context).getUid(context);
		}
		catch (Exception ignore)
		{
		}
		Map data = new HashMap();
		// Starts as "unknow" so the package-name comparison below still has a value if the process
		// lookup throws.
		String ProcessName = "unknow";
		String logEvent = "process_launch_client";
		try
		{
			ProcessName = getProcessName(param.getContext(), "unknow");
			LogUtil.i("CmdAppinit---ProcessName:" + ProcessName);
			data.put("process_name", ProcessName);
			DeviceInfo mDeviceInfo = DeviceInfo.getInstance();
			Map deviceInfo = mDeviceInfo.getDeviceInfo(context);
			data.put("device_info", deviceInfo);
			data.put("pub_info", SdkInfo.getPublisherInfo(context));
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		// Only the main process, whose name equals the package name, logs "game_launch_client".
		// For example, package com.example.game running as com.example.game:push keeps
		// "process_launch_client".
		if (ProcessName.equals(param.getContext().getPackageName()))
		{
			logEvent = "game_launch_client";
		}

		LogUtil.i("CmdAppinit---eventName:" + logEvent);
		BranelinSDKEvents.logSDKInfo(logEvent, data, new BranelinSDKModuleInfo("sdk", "appinit"));

		LogUtil.i("testLog CmdAppinit start:" + (param == null ? "null" : param.getParams()));
		// Set just before finishing; the early returns for an existing init or a null context
		// leave it unchanged.
		initialized = true;
		completer.finish(new AppInitResult("testFinish"));
	}


	@Override
	public String getTaskName()
	{
		return null;
	}


}
