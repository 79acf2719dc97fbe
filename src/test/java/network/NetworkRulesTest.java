/*
 * Checks NetworkClient and the REST clients against probe routes added to StandInServer, and in
 * one case against a closed local port. setUp points HostManager at the server and registers the
 * routes. Each test builds a ProbeService or an SDK task and sends a call with a recorder
 * callback. It then uses await to pump the Robolectric main looper until a callback has written
 * into a list. JUnit makes a new instance per test, so events starts empty each time and records
 * callback order, which is how retry and failure counts are checked.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.ConsumePurchaseTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import api.AliPayResultService;
import api.LoginService;
import api.PaymentMethodsService;
import api.PaymentParamsService;
import app.loghost.HostManager;
import backend.StandInServer;
import http.BodyParam;
import http.NetworkResponse;
import http.POST;
import http.ParamMap;
import httpcall.NetworkCall;
import net.ApiResponse;
import net.NetworkClient;
import rest.RestClient;

/**
 * The rules the server calls rest on: the envelope, a failed HTTP status, retries of calls that
 * fail to connect, and the 1022 "try again" answer of the consume job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkRulesTest {

    /**
     * The ParamMap map goes out as request headers and the BodyParam string as the body, as the
     * echo route's reading of x-probe and r.json() shows.
     */
    interface ProbeService {
        @POST("probe/fail")
        NetworkCall<ApiResponse> fail(@ParamMap Map<String, String> headers, @BodyParam String body);

        @POST("probe/echo")
        NetworkCall<ApiResponse> echo(@ParamMap Map<String, String> headers, @BodyParam String body);
    }

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        HostManager.setApiHost(StandInServer.baseUrl());
        // Answers HTTP 503 with a plain-text body for every request, to show how a non-2xx status
        // reaches the callback.
        StandInServer.route("probe/fail", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request r) {
                return new StandInServer.Response(503, "down for maintenance");
            }
        });
        // Answers with state code 7 and message echo, and returns the x-probe header and the
        // parsed body under data. One round trip therefore checks both directions.
        StandInServer.route("probe/echo", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request r) throws Exception {
                return StandInServer.Response.state(7, "echo", new JSONObject().put("h", r.header("x-probe")).put("b", r.json()));
            }
        });
    }

    /**
     * A zero step only runs tasks already due on the main looper, without moving its clock.
     */
    static void await(Callable<Boolean> done) throws Exception {
        await(done, Duration.ZERO);
    }

    /** Runs the main looper, moving its clock on by step each turn, until done. */
    static void await(Callable<Boolean> done, Duration step) throws Exception {
        // Ten seconds of wall time bound the wait. With a non-zero step, the looper clock runs
        // ahead much faster than that, which lets a test reach delayed resends.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
            // The short sleep gives background network threads time to post their results to the
            // main looper before the next check.
            Thread.sleep(5);
        }
    }

    /**
     * Logs each callback kind into events in order, appends the attempt number to retries, and
     * keeps responses in the given list. getRetryDelay returns the same 10 for every attempt.
     */
    private <T> NetworkClient.NetworkCallback<T> recorder(final List<NetworkResponse<T>> responses) {
        return new NetworkClient.NetworkCallback<T>() {
            @Override
            public void onResponse(NetworkCall<T> call, NetworkResponse<T> response) {
                events.add("response");
                responses.add(response);
            }

            @Override
            public void onFailure(NetworkCall<T> call, Throwable t) {
                events.add("failure");
            }

            @Override
            public void onRetry(NetworkCall<T> call, Throwable t, int attempt) {
                events.add("retry" + attempt);
            }

            @Override
            public long getRetryDelay(int attempt) {
                return 10;
            }
        };
    }

    @Test
    public void envelopeAndHeadersGoBothWays() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-probe", "p1");
        ProbeService service = HostManager.createAccountClient().create(ProbeService.class);
        final List<NetworkResponse<ApiResponse>> responses = new ArrayList<>();
        // The callback is expected on the main looper, which await drives.
        NetworkClient.getInstance().enqueue(service.echo(headers, "{\"k\":1}"), recorder(responses), 1);
        await(() -> !responses.isEmpty());

        ApiResponse body = responses.get(0).body();
        // A non-zero state code still arrives as a response with a parsed body. isSuccess on its
        // sdk state reports it as not successful.
        assertEquals(7, body.getStatus().getCode());
        assertEquals("echo", body.getErrorInfo().getMessage());
        // getErrorInfo carries the state message, and getData holds the data object as a JSON
        // string.
        assertFalse(NetworkClient.isSuccess(body.getSdkState()));
        JSONObject data = new JSONObject(body.getData());
        assertEquals("p1", data.getString("h"));
        assertEquals(1, data.getJSONObject("b").getInt("k"));
        // toString is the whole envelope, as callers parse it again
        assertEquals(7, new JSONObject(body.toString()).getJSONObject("state").getInt("code"));
    }

    @Test
    public void failedHttpStatusIsAResponseWithoutBody() throws Exception {
        ProbeService service = HostManager.createAccountClient().create(ProbeService.class);
        final List<NetworkResponse<ApiResponse>> responses = new ArrayList<>();
        NetworkClient.getInstance().enqueue(service.fail(new HashMap<String, String>(), "{}"), recorder(responses), 3);
        await(() -> !responses.isEmpty());

        NetworkResponse<ApiResponse> response = responses.get(0);
        // Even though the call was sent with 3, an HTTP error status gives one response event and
        // no retry.
        assertEquals(1, events.size());
        assertFalse(response.isSuccessful());
        assertEquals(503, response.code());
        assertNull(response.body());
        // The error body keeps the server's text, and getError carries the HTTP status as its
        // domain code.
        assertEquals("down for maintenance", response.errorBody().string());
        assertEquals(503, response.getError().getDomainCode());
    }

    @Test
    public void unreachableServerIsRetriedThenFails() throws Exception {
        // nothing listens on port 9 of this machine
        ProbeService service = new RestClient.Builder().baseUrl("http://127.0.0.1:9/").build().create(ProbeService.class);
        // With 3 as the last argument, two retries are reported before the one failure, so the
        // count includes the first attempt.
        NetworkClient.getInstance().execute(service.echo(new HashMap<String, String>(), "{}"), recorder(new ArrayList<NetworkResponse<ApiResponse>>()), 3);
        await(() -> events.contains("failure"));
        // Order matters: retries with rising attempt numbers, then a single failure, and never a
        // response.
        assertEquals("[retry1, retry2, failure]", events.toString());
    }

    @Test
    public void consumeIsSentAgainWhileTheServerAnswers1022() throws Exception {
        Map<String, String> headers = new HashMap<>();
        String login = "{\"link_account\":{\"type\":\"DEVICE\",\"id\":\"rules-device\",\"auth\":{\"method\":\"DEVICE_AUTH\",\"params\":{}}},\"create_account\":1}";
        // Logs in and creates an order directly through the services, so the consume task gets an
        // order the server knows but has not seen paid.
        ApiResponse account = HostManager.createAccountClient().create(LoginService.class).requestWithParam(headers, login).execute().body();
        headers.put("session-token", new JSONObject(account.getData()).getString("session_token"));
        String orderId = new JSONObject(HostManager.createPayClient().create(PaymentMethodsService.class)
                .requestWithParam(headers, "{\"item_id\":\"coins_small\"}").execute().body().getData()).getString("game_order_id");

        final List<String> results = new ArrayList<>();
        // The task reports only a final outcome through onConsumed or onFail.
        new ConsumePurchaseTask().consume(orderId, new ConsumePurchaseTask.ConsumeCallback() {
            @Override
            public void onConsumed() {
                results.add("consumed");
            }

            @Override
            public void onFail(BranelinSDKError error) {
                results.add("fail " + error.getDomainCode());
            }
        });
        // not paid yet: the server answers 1022 and nothing is reported
        Thread.sleep(300);
        // Runs only what is already due on the main looper without moving its clock, so a delayed
        // resend is not reached yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());

        // Requests payment parameters for the order and then posts an AliPay result for it. The
        // test relies on this to change the server's consume answer from 1022 to success.
        String paymentId = new JSONObject(HostManager.createPayClient().create(PaymentParamsService.class)
                .requestWithParam(headers, "{\"game_order_id\":\"" + orderId + "\",\"payment_method\":\"ALIPAY\"}")
                .execute().body().getData()).getString("payment_id");
        ApiResponse paid = HostManager.createPayClient().create(AliPayResultService.class)
                .requestWithParam(headers, "{\"trade_no\":\"T-1\",\"payment_id\":\"" + paymentId + "\"}").execute().body();
        assertTrue(NetworkClient.isSuccess(paid.getStatus()));

        // the retries come 15 s apart; the first after payment is consumed
        await(() -> !results.isEmpty(), Duration.ofSeconds(1));
        // Each await turn moves the looper clock one second, so a 15 s resend is reached after
        // about fifteen turns. Exactly one callback, the success, is expected.
        assertEquals("[consumed]", results.toString());
    }
}
