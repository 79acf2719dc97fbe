/*
 * Checks the customer-service flow against the local server. After a device sign-in, the unread
 * callback first reports an empty map. The launched page's WebView loads the CRM URL, whose body
 * holds the service heading. Once the page is destroyed, an answered ticket shows up as one unread
 * payment reply. Plug-in replies and unread reports go into two lists that the looper-pumping
 * loops poll, and post plays the support side by calling the ticket endpoints with the player's
 * session token.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.branelin.BraneLinSDK;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.customer.CSerWebActivity;
import com.branelin.sdk.customer.CustomerWebHandler;
import com.mopub.MopubCocosPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import app.loghost.HostManager;
import com.base.network.HeaderManager;
import host.GameStart;

/**
 * customer service: the page opens on the stand-in's CRM page (crm_host of sdkinfo.res), and
 * the unread replies of the player's tickets come back once the page is closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerJobTest {
    /**
     * Unread-count reports in arrival order, filled by the callback registered before sign-in.
     */
    private final List<Map<String, Integer>> unread = new ArrayList<>();
    /**
     * Reply indexes seen by the plug-in listener; the test uses them only to check for the device
     * sign-in success.
     */
    private final List<String> replies = new ArrayList<>();

    @Test
    public void pageOpensOnTheStandInAndUnreadCountComesBack() throws Exception {
        GameStart.startStandInServer();
        Activity game = GameStart.startEngine();
        // The plug-in takes its activity from this static field, so it is set before init and
        // sign-in.
        MopubCocosPlugin.mActivity = game;
        BraneLinSDK.setCocosPluginListener(new BraneLinSDK.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String index, String result) {
                replies.add(index);
            }
        });
        CustomerWebHandler.setEnabled(true);
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> counts) {
                unread.add(counts);
            }
        });
        MopubCocosPlugin.init("1");
        MopubCocosPlugin.loginWithDevice();
        // Waits at most 200 × 50 ms for the first unread report after sign-in.
        for (int i = 0; i < 200 && unread.isEmpty(); i++) GameStart.runLooper(50);
        assertTrue(replies.toString(), replies.contains("sdkLoginDeviceSuccess"));
        // Removing the first report empties the list again, so the wait after closing the page can
        // only end on a new report.
        assertEquals("{}", unread.remove(0).toString());

        BranelinSDKCustomerManager.launchCustomer(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the page is built from
        // the recorded intent.
        ActivityController<CSerWebActivity> page = Robolectric.buildActivity(CSerWebActivity.class, intent).setup();
        String url = shadowOf((WebView) page.get().findViewById(com.zalmemex.cards.mergecard.R.id.cus_ser_web_view)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18765/crm", url);
        // Fetches the loaded URL directly; the \A delimiter makes the scanner return the whole
        // body as one token.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("Customer service"));

        // the support side answers a ticket the player opened on the page
        String session = HeaderManager.getInstance().getHeadersMap().get("session-token");
        // Sending the signed-in device's session header makes the ticket belong to this player,
        // and the reply to ticket 1 is what later counts as unread.
        post(HostManager.getCrmUrl(), "api/tickets/create", session, "{\"type\":\"payment\"}");
        post(HostManager.getCrmUrl(), "api/tickets/reply", session, "{\"ticket_id\":1}");
        // The expected {payment=1} report is awaited only after the page has gone through pause,
        // stop and destroy.
        page.pause().stop().destroy();
        for (int i = 0; i < 200 && unread.isEmpty(); i++) GameStart.runLooper(50);
        assertEquals("{payment=1}", unread.get(0).toString());
    }

    /**
     * Resolving "/" + path against the CRM base replaces any path the base has. setDoOutput turns
     * the request into a POST, and any answer other than 200 fails the test.
     */
    private static void post(String crm, String path, String session, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(crm), "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("session-token", session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }
}
