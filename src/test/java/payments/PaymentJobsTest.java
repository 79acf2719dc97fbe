/*
 * Runs payment flows the way the game engine would. Calls go through MopubCocosPlugin's static
 * methods, and answers come back as name and payload pairs that the plug-in listener appends to
 * replies. Before each test, start resets the two payment singletons by reflection, starts the
 * engine activity, and completes SDK init and device login against the back end that GameStart
 * runs. Tests then start a payment, use open to turn intents the app fired into live Robolectric
 * activities, click through the method list with payWith, and wait with await for the reply names
 * they expect.
 */
package payments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.base.billing.IabHelper;
import com.branelin.BraneLinSDK;
import com.branelin.sdk.R;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.func.PaymentListActivity;
import com.branelin.sdk.purchase.func.PurchaseManager;
import com.mopub.MopubCocosPlugin;
import com.zalmemex.cards.mergecard.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import host.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment jobs as the engine starts them, through the Cocos plug-in, to the stand-in
 * back end and the billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentJobsTest {

    /**
     * Filled by the plug-in listener and drained by await, which removes each matched entry so a
     * name is answered only once.
     */
    static final List<String[]> replies = new ArrayList<>();
    /**
     * The engine activity from GameStart; open reads the activities started from it.
     */
    Activity activity;

    @BeforeClass
    public static void backEnd() throws Exception {
        // An exception from starting the server again is ignored rather than failing the class.
        try {
            GameStart.startStandInServer();
        } catch (Exception alreadyRunning) {
            // one server serves every test class of this run
        }
    }

    @Before
    public void start() throws Exception {
        // The payment singletons outlive a test; each test's SDK start must initialise them with
        // its own engine activity.
        forget(PurchaseManager.class);
        forget(BranelinSDKPaymentManager.class);
        activity = GameStart.startEngine();
        // Set before MopubCocosPlugin.init so the plug-in works on this test's engine activity and
        // not one left from an earlier test.
        MopubCocosPlugin.mActivity = activity;
        replies.clear();
        BraneLinSDK.setCocosPluginListener(new BraneLinSDK.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String index, String result) {
                replies.add(new String[]{index, result});
            }
        });
        // Lets the engine start run on the looper before the plug-in is initialised.
        GameStart.runLooper(1000);
        MopubCocosPlugin.init("1");
        // the payment init is joined to the SDK's start
        String init = await("sdkInitSuccess", "sdkInitFailed");
        // The reply keeps its payload after the colon, so on failure the assertion message shows
        // why init failed.
        assertTrue(init, init.startsWith("sdkInitSuccess:"));
        MopubCocosPlugin.loginWithDevice();
        await("sdkLoginDeviceSuccess");
        GameStart.runLooper(500);
        // Drops replies left from init and login so each test's await sees only its own.
        replies.clear();
    }

    /**
     * Clears a private static field named instance by reflection. A class without that field
     * throws NoSuchFieldException, which fails start.
     */
    static void forget(Class<?> c) throws Exception {
        Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the app until the engine gets one of the names; returns "name:payload". */
    static String await(String... names) throws Exception {
        // Up to 300 rounds of runLooper(50). Within a round, older replies are checked first, and
        // each reply is tried against the names in the order given.
        for (int i = 0; i < 300; i++) {
            // Iterates over a copy because the matched reply is removed from the original list.
            for (String[] r : new ArrayList<>(replies)) {
                for (String name : names) {
                    if (r[0].equals(name)) {
                        replies.remove(r);
                        return r[0] + ":" + r[1];
                    }
                }
            }
            GameStart.runLooper(50);
        }
        // fail throws an AssertionError, so null is never returned.
        fail("no reply " + String.join("/", names));
        return null;
    }

    /**
     * The last Activity of class c that the app started (one with the extra, if named), created
     * as Android would.
     */
    Activity open(Class<? extends Activity> c, String extra) throws Exception {
        Intent found = null;
        // Each round drains every intent started so far and keeps the last match, so an earlier
        // start of the same class is passed over. Up to 200 rounds are allowed.
        for (int i = 0; i < 200 && found == null; i++) {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(c.getName())
                        && (extra == null || next.hasExtra(extra))) {
                    found = next;
                }
            }
            GameStart.runLooper(50);
        }
        assertNotNull("not started: " + c.getSimpleName(), found);
        // setup runs the activity through create, start and resume with the found intent, so its
        // onCreate sees the extras the app passed.
        return Robolectric.buildActivity(c, found).setup().get();
    }

    Activity open(Class<? extends Activity> c) throws Exception {
        return open(c, null);
    }

    /** Opens the method list and pays with the method of the given type. */
    void payWith(String type) throws Exception {
        // The list page is the one started with a payInfo extra, and that extra holds the methods
        // it shows.
        PaymentListActivity list = (PaymentListActivity) open(PaymentListActivity.class, "payInfo");
        ArrayList<BranelinSDKPaymentMethods> methods = list.getIntent().getParcelableArrayListExtra("payInfo");
        // WeChat rows are put first, the others keep the server's order.
        List<String> rows = new ArrayList<>();
        // Rebuilds the page's row order. For example, [GOOGLE_PLAY_STORE, WECHAT_PAY, ALI_PAY]
        // gives rows [WECHAT_PAY, GOOGLE_PLAY_STORE, ALI_PAY]. Each WeChat type is inserted at
        // index 0, so two of them would end up reversed.
        for (BranelinSDKPaymentMethods m : methods) {
            if (m.getType().contains("WECHAT")) {
                rows.add(0, m.getType());
            } else {
                rows.add(m.getType());
            }
        }
        ViewGroup container = list.findViewById(R.id.item_container);
        // indexOf gives -1 for a type the server did not offer. getChildAt(-1) then returns null,
        // and the click throws.
        container.getChildAt(rows.indexOf(type)).performClick();
        // Selecting a row only marks it; the confirm button is what starts the chosen channel.
        list.findViewById(R.id.btn_ensure_pay).performClick();
        GameStart.runLooper(500);
    }

    /**
     * Depth-first search of the view tree that returns the first WebView met, or null when there
     * is none.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Parses the JSON after the first colon of a name:payload reply and reads
     * MopubSDKError.clientCode. It throws if the payload lacks that object.
     */
    static int code(String reply) throws Exception {
        return new JSONObject(reply.substring(reply.indexOf(':') + 1)).getJSONObject("MopubSDKError").getInt("clientCode");
    }

    @Test
    public void catalogAfterTheSdkStart() throws Exception {
        MopubCocosPlugin.fetchPaymentItemDetails();
        String reply = await("fetchPaymentItemDetailsSuccess", "fetchPaymentItemDetailsFailed");
        assertTrue(reply, reply.startsWith("fetchPaymentItemDetailsSuccess:"));
        // Both item ids must appear in the payload of the success reply.
        assertTrue(reply, reply.contains("coins_small") && reply.contains("coins_large"));
    }

    @Test
    public void eachChannelEndsUnpaid() throws Exception {
        // Each row holds the method type, the pay Activity it must start, the expected reply name,
        // and optionally an Activity that answers as the pay app. With no paid purchase, the first
        // three end in paymentFailed and the other three in paymentProcessing.
        String[][] channels = {
                {"GOOGLE_PLAY_STORE", "com.branelin.sdk.purchase.google.GooglePayActivity", "paymentFailed"},
                {"ALI_PAY", "com.branelin.sdk.purchase.ali.AliPayActivity", "paymentFailed"},
                {"WECHAT_PAY", "com.branelin.sdk.purchase.wechat.WeChatPayActivity", "paymentFailed", WXPayEntryActivity.class.getName()},
                {"OPPO_PAY", "com.branelin.sdk.purchase.oppo.OppoPayActivity", "paymentProcessing"},
                {"VIVO_PAY", "com.branelin.sdk.purchase.vivo.VivoPayActivity", "paymentProcessing"},
                {"WEB_ALI_PAY", "com.branelin.sdk.purchase.chn_h5.ChnH5PayActivity", "paymentProcessing"},
        };
        for (String[] ch : channels) {
            // Each channel gets its own cp order id, built from its type, within the one test.
            MopubCocosPlugin.startPayment("coins_small", "cp-" + ch[0], "Hero", "c1", "Server 1", "s1");
            payWith(ch[0]);
            @SuppressWarnings("unchecked")
            Activity page = open((Class<? extends Activity>) Class.forName(ch[1]));
            // Creating the WeChat entry activity plays the pay app's answer.
            if (ch.length > 3) { // the pay app answers the app's own receiver: the user cancelled
                open((Class<? extends Activity>) Class.forName(ch[3]));
            }
            // Only the web channel shows its payment in a WebView, and the page needs looper time
            // before the view can be found.
            if (ch[0].startsWith("WEB_")) {
                GameStart.runLooper(1000);
                WebView web = findWebView(page.getWindow().getDecorView());
                assertNotNull(web);
                // the pay page hands the payment to the AliPay app
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?order=1");
            }
            String reply = await("paymentFailed", "paymentProcessing");
            // Rows with a fourth element also need cancel in the payload; for example, the
            // WECHAT_PAY row needs paymentFailed with cancel in it.
            assertTrue(ch[0] + " " + reply, reply.startsWith(ch[2] + ":") && (ch.length == 3 || reply.contains("cancel")));
        }
    }

    @Test
    public void unknownItemFailsWith10051() throws Exception {
        MopubCocosPlugin.fetchPaymentItemDetails();
        // Waits for the catalog, so the 10051 failure comes with the item list already loaded.
        await("fetchPaymentItemDetailsSuccess");
        MopubCocosPlugin.startPayment("no_such_item", "cp-x", "Hero", "c1", "Server 1", "s1");
        assertEquals(10051, code(await("paymentFailed")));
    }

    @Test
    public void cancelledGooglePurchaseFailsWithCode2() throws Exception {
        MopubCocosPlugin.startPayment("coins_large", "cp-g", "Hero", "c1", "Server 1", "s1");
        payWith("GOOGLE_PLAY_STORE");
        open(com.branelin.sdk.purchase.google.GooglePayActivity.class);
        // The billing activity closes without a purchase because none was prepared, which the
        // plug-in reports as client code 2.
        assertEquals(2, code(await("paymentFailed")));
    }

    @Test
    public void paidPurchaseIsReportedOnceAndConsumed() throws Exception {
        // Registered before the purchase so that the paid order is reported through
        // unconsumedItemUpdated.
        MopubCocosPlugin.setUnconsumedItemUpdatedListener();
        // Makes the next billing purchase succeed, unlike the cancelled case.
        IabHelper.payNextPurchaseForTest();
        MopubCocosPlugin.startPayment("coins_small", "cp-paid", "Hero", "c1", "Server 1", "s1");
        payWith("GOOGLE_PLAY_STORE");
        open(com.branelin.sdk.purchase.google.GooglePayActivity.class);

        String updated = await("unconsumedItemUpdated");
        JSONArray items = new JSONArray(updated.substring(updated.indexOf(':') + 1));
        assertEquals(1, items.length());
        JSONObject item = items.getJSONObject(0);
        assertEquals("coins_small", item.getString("itemID"));
        // This sdkOrderID ties together the later fetch, the consume, and the fetch after it.
        String orderId = item.getString("sdkOrderID");

        MopubCocosPlugin.fetchUnconsumedPurchasedItems();
        assertTrue(await("fetchUnconsumedPurchasedItems").contains(orderId));

        MopubCocosPlugin.consumePurchase(orderId);
        // Gives the consume time to finish. Replies gathered meanwhile are checked next for a
        // second update.
        GameStart.runLooper(3000);
        // the update listener reports an order once
        for (String[] r : replies) {
            assertTrue(r[0], !r[0].equals("unconsumedItemUpdated"));
        }
        // the consume refreshed the purchased-items cache
        MopubCocosPlugin.fetchUnconsumedPurchasedItems();
        String after = await("fetchUnconsumedPurchasedItems");
        assertTrue(after, !after.contains(orderId));

        // Restoring subscriptions starts the Google billing activity again, which must be created
        // before the restore can answer.
        MopubCocosPlugin.restoreSubscription();
        GameStart.runLooper(1000);
        open(com.branelin.sdk.purchase.google.GooglePayActivity.class);
        assertEquals("restoreSubscriptionSuccess:success", await("restoreSubscriptionSuccess", "restoreSubscriptionFailed"));
    }
}
