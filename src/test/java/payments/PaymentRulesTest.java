/*
 * Checks receipt-validation resends and the purchased-item sign check against a JDK HttpServer on
 * a free local port. Each test queues raw envelope strings in answers. The handler gives them out
 * in order, repeats the last one for every later request, and counts requests. This lets a test
 * assert both the callback's outcome and how many calls the task made. Callbacks append to
 * results, and runUntilResult pumps the app until the first one arrives.
 */
package payments;

import android.app.Application;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.GetPurchasedItemsTask;
import com.branelin.sdk.commond.task.ValidateGooglePayReceiptTask;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.loghost.HostManager;
import host.GameStart;

import static org.junit.Assert.assertEquals;

/**
 * Rules the payment jobs rest on, against a server of the test's own that answers what each case
 * needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentRulesTest {

    HttpServer server;
    final List<String> answers = new ArrayList<>();
    int requests;
    final List<String> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for HostManager after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                String answer;
                // The handler runs on the server's own threads, so the count and the queue change
                // together under the answers lock.
                synchronized (answers) {
                    requests++;
                    // The last entry is never removed: with only a 1022 queued, every request gets
                    // 1022.
                    answer = answers.size() > 1 ? answers.remove(0) : answers.get(0);
                }
                byte[] b = answer.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, b.length);
                OutputStream out = ex.getResponseBody();
                out.write(b);
                out.close();
            }
        });
        server.start();
        // Set per test before any task builds a client, since each test's server has a different
        // port.
        HostManager.setApiHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * For example, state(1022) gives {"state":{"code":1022,"message":"m"},"data":{}}, an envelope
     * with empty data.
     */
    static String state(int code) {
        return "{\"state\":{\"code\":" + code + ",\"message\":\"m\"},\"data\":{}}";
    }

    void runUntilResult() throws Exception {
        // Stops at the first result or after 200 rounds of runLooper(50); the test then checks the
        // whole list.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            GameStart.runLooper(50);
        }
    }

    ValidateGooglePayReceiptTask.GooglePayCallback validation() {
        return new ValidateGooglePayReceiptTask.GooglePayCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFail(BranelinSDKError error) {
                results.add("failed " + error.getClientCode());
            }
        };
    }

    @Test
    public void receiptValidationSendsAgainOn1022() throws Exception {
        answers.add(state(1022));
        answers.add(state(1022));
        answers.add(state(0));
        new ValidateGooglePayReceiptTask().validateReceipt(validation(), "{\"productId\":\"coins_small\"}", "sig");
        runUntilResult();
        assertEquals("[ok]", results.toString());
        // Two 1022 answers and then 0: the task sends three times and succeeds on the last.
        assertEquals(3, requests);
    }

    @Test
    public void receiptValidationGivesUpAfterTwoRetries() throws Exception {
        answers.add(state(1022));
        new ValidateGooglePayReceiptTask().validateReceipt(validation(), "{\"productId\":\"coins_small\"}", "sig");
        runUntilResult();
        // With 1022 on every answer, the first request and two resends make three in all. The task
        // then fails with client code 10014.
        assertEquals("[failed 10014]", results.toString());
        assertEquals(3, requests);
    }

    @Test
    public void purchasedItemsWithAWrongSignAreRefused() throws Exception {
        // The sign in this data is one the task's check rejects, so no item list may be reported.
        answers.add("{\"state\":{\"code\":0,\"message\":\"ok\"},\"data\":{\"sign\":\"0000\",\"consumable_items\":"
                + "[{\"item_id\":\"coins_small\",\"game_order_id\":\"GO1\",\"purchase_time_ms\":1,\"consume_state\":0}],"
                + "\"subscriptions\":[]}}");
        new GetPurchasedItemsTask().getPurchasedItems("c1", new GetPurchasedItemsTask.PurchasedItemsCallback() {
            @Override
            public void onPurchasedItems(List<BranelinSDKPurchasedItem> itemList) {
                results.add("items " + itemList.size());
            }

            @Override
            public void onSubscriptionItems(List<BranelinSDKSubscriptionItem> itemList) {
                results.add("subscriptions " + itemList.size());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                results.add("failed " + error.getClientCode() + " " + error.getClientMessage());
            }
        });
        runUntilResult();
        // Neither item callback runs; only the failure, with client code 10012 and its message.
        assertEquals("[failed 10012 getPurchasedItemsCheckSignError]", results.toString());
    }
}
