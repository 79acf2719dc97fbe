/*
 * Singleton that connects a MainActivity to app-level setup and forwards its lifecycle calls to a
 * CocosEventListener. start stores the activity and listener in static fields, keeps the screen
 * on, covers the activity's frame layout with a mask view, registers a network broadcast receiver
 * and a MergePackageReceiver, and then reports launch analytics. The later lifecycle methods,
 * onBackPressed and the network receiver all read those static fields, so start must run first.
 * AppState.isResumed and AppState.networkAvailable are shared flags that this class writes.
 */
package app.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appsflyer.PublishSdk;
import com.zalmemex.cards.mergecard.MainActivity;
import com.zalmemex.cards.mergecard.R;
import com.zalmemex.cards.mergecard.sdk.rename.MergePackageReceiver;

import app.bridge.CocosEventListener;
import app.constants.ConfigStrings;
import app.install.AnalyticsHelper;
import app.install.AndroidUtils;
import app.install.AppUtils;
import app.install.EventLogger;
import app.settings.AppState;
import decoder.StringDecoder;

public class MainController {
    public static CocosEventListener callback = null;
    /**
     * Caches the first-launch answer for this process. Null means the stored preference has not
     * been read yet, so it is read and cleared once.
     */
    private Boolean firstLaunchFlag = null;
    public static MainActivity activity;
    private RelativeLayout mFrameLayout = null;
    public View maskView;

    public ModuleDispatcher dispatcher = null;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static MainController instance = new MainController();

    public long startTime = System.currentTimeMillis();

    public NetworkStatusReceiver networkReceiver;

    private MainController() {
    }

    public static MainController getInstance() {
        return instance;
    }

    /**
     * The activity must be set before initView runs, because initView takes its frame layout from
     * the activity and registers the network receiver on it.
     */
    public void start(MainActivity mainActivity, CocosEventListener jsCallback) {
        activity = mainActivity;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        callback = jsCallback;
        initView();
        reportStartEvents();
        initSdk();
        registerMergeReceiver();

    }

    private void initSdk() {
    }

    public void onStart() {


    }

    public void onResume() {

        AppState.isResumed = true;
        PublishSdk.onResume(activity);

        callback.onResume();
        callback.afterShare();

        // The stored flag defaults to true and is overwritten with false on the first hit. On a
        // fresh install the first-resume event fires once, and later resumes read false.
        boolean firstLaunch = AppUtils.getByKey(activity, StringDecoder.decode(new byte[]{},""), true);
        if (firstLaunch) {
            AppUtils.putAndCommitKey(activity, StringDecoder.decode(new byte[]{},""), false);

            AnalyticsHelper.onEvent(activity, ConfigStrings.firstResumeEvent);
        }
    }

    public void onPause() {
        AppState.isResumed = false;
        PublishSdk.onPause(activity);

        callback.onPause();
    }

    public void onDestroy() {

        // The receiver is null only if initView never ran. Unregistering a receiver that is not
        // registered would throw.
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onBackPressed() {

        callback.onBackPressed();
    }

    private void initView() {
        mFrameLayout = activity.getFrameLayout();

        startTime = System.currentTimeMillis();
        // Inflated with no parent, so the layout parameters come only from addMaskView.
        maskView = LayoutInflater.from(activity).inflate(R.layout.main_mask, null);

        addMaskView();

        networkReceiver = new NetworkStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{},""));
        activity.registerReceiver(networkReceiver, filter);

    }

    /**
     * For example, on a fresh install the stored value is missing, so the default true is read,
     * false is written back and true is returned. Later calls in the same process return the
     * cached true, and the next process reads false.
     */
    public boolean checkFirstLaunch() {
        if (firstLaunchFlag == null) {
            firstLaunchFlag = AppUtils.getByKey(activity, StringDecoder.decode(new byte[]{},""), true);
            if (firstLaunchFlag) {
                AppUtils.putAndCommitKey(activity, StringDecoder.decode(new byte[]{},""), false);
            }
            EventLogger.e(StringDecoder.decode(new byte[]{},""), String.valueOf(firstLaunchFlag));
        }
        return firstLaunchFlag;
    }

    private void registerMergeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{},""));
        filter.addDataScheme(StringDecoder.decode(new byte[]{},""));
        activity.registerReceiver(new MergePackageReceiver(), filter);
    }

    private void reportStartEvents() {

        if (checkFirstLaunch()) {
            AnalyticsHelper.onEvent(activity, ConfigStrings.firstLaunchEvent);
        }

        AnalyticsHelper.onEvent(activity, ConfigStrings.appStartEvent);
    }

    private void addMaskView() {
        if (maskView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            mFrameLayout.addView(maskView, layoutParams);
        }
    }

    public void removeMaskView() {
        // The parent check lets callers remove the mask more than once without error. The view is
        // detached from whatever parent holds it.
        if (maskView != null && maskView.getParent() != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
    }

    /**
     * Needs the static activity, so it must be called after start.
     */
    public void createDispatcher() {
        dispatcher = new ModuleDispatcher(activity);
    }

    /**
     * Inner class. On each broadcast matching the filter set in initView it re-checks
     * connectivity, stores the result in AppState and passes it to the listener.
     */
    class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean hasNetwork = AndroidUtils.isNetworkAvailable(context);

            System.out.println(StringDecoder.decode(new byte[]{},"") + hasNetwork);
            EventLogger.v(StringDecoder.decode(new byte[]{},"") + hasNetwork);

            AppState.networkAvailable = hasNetwork;
            callback.networkStatusChanged(hasNetwork);
        }
    }

}
