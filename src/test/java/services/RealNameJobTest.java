/*
 * Exercises the real-name manager against the local server. App initialisation runs first, and a
 * query and a submit made before any account exists both fail with domain code 5005. After a
 * device account is created and its session headers are installed, the status moves from
 * NotAuthentication through VerifyFailed to Verified. Every callback result lands in results, and
 * next pumps the main looper until one is there, so the test pairs each call with one next.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.base.network.HeaderManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.AppInitTask;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.LoginService;
import app.loghost.HostManager;
import backend.StandInServer;
import command.AppInitResult;
import command.InitParams;
import task.AbstractTask;
import task.TaskResult;

/**
 * real name: the query maps the server's state codes (and fails on one it does not read), and
 * a submit with a good and with a malformed card gives the two answers the stand-in computed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealNameJobTest {

    /**
     * One inbox for the init Boolean, info objects and errors; next takes them in arrival order.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Success and failure both go into the same list, so the caller tells them apart by casting
     * what next returns.
     */
    private final BranelinSDKRealNameInfoCallback recorder = new BranelinSDKRealNameInfoCallback() {
        @Override
        public void onSuccess(BranelinSDKRealNameInfo info) {
            results.add(info);
        }

        @Override
        public void onFail(BranelinSDKError error) {
            results.add(error);
        }
    };

    /**
     * Polls for up to 10 s of real time, idling the main looper so callbacks posted from network
     * threads run. A result left over would be read by the following next.
     */
    private Object next() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return results.remove(0);
    }

    /**
     * Throws ClassCastException when the result is an error instead of an info, which fails the
     * test at that step.
     */
    private static String status(Object result) {
        return ((BranelinSDKRealNameInfo) result).getStatus().name();
    }

    @Test
    public void realNameIsQueriedAndSubmitted() throws Exception {
        // Points the API host at the local server before initialisation, so init and every later
        // request go there.
        HostManager.setApiHost(StandInServer.baseUrl());
        AbstractTask.startTask(AppInitTask.class, new InitParams(RuntimeEnvironment.getApplication(), "CmdAppinit0"),
                new AbstractTask.TaskCallback<AppInitResult>() {
                    @Override
                    public void onFinish(TaskResult<AppInitResult> result) {
                        results.add(result.isSuccess());
                    }
                });
        // The init callback adds a Boolean, so true means initialisation succeeded.
        assertEquals(true, next());
        BranelinSDKRealNameManager manager = BranelinSDKRealNameManager.getInstance();
        // before a login the server answers "not logged in" (5005) to both, which is handed on as the failure
        manager.queryRealnameInfo(recorder);
        assertEquals(5005, ((BranelinSDKError) next()).getDomainCode());
        manager.realnameAuthentication("Li Lei", "11010519491231002X", recorder);
        assertEquals(5005, ((BranelinSDKError) next()).getDomainCode());

        String body = "{\"link_account\":{\"type\":\"DEVICE\",\"id\":\"realname-player\",\"auth\":{\"method\":\"DEVICE_AUTH\",\"params\":{}}},\"create_account\":1}";
        // Creates a device-linked account straight through the login service, outside the manager.
        // The response's data string is parsed for the session token and the account id.
        JSONObject data = new JSONObject(HostManager.createAccountClient().create(LoginService.class)
                .requestWithParam(new HashMap<String, String>(), body).execute().body().getData());
        // These headers are set on the shared header manager, so every later manager request is
        // sent as this account.
        HeaderManager.getInstance().putHeader("session-token", data.getString("session_token"));
        HeaderManager.getInstance().putHeader("game-account-id", data.getString("game_account_id"));

        manager.queryRealnameInfo(recorder);
        assertEquals("NotAuthentication", status(next()));

        // This card differs from the accepted one below only in its last character, and it is
        // answered with VerifyFailed.
        manager.realnameAuthentication("Li Lei", "110105194912310021", recorder);
        assertEquals("VerifyFailed", status(next()));

        manager.realnameAuthentication("Li Lei", "11010519491231002X", recorder);
        BranelinSDKRealNameInfo verified = (BranelinSDKRealNameInfo) next();
        assertEquals("Verified", verified.getStatus().name());
        assertEquals("19491231", verified.getBirthday());

        // A fresh query reading Verified shows the server kept the state, rather than only echoing
        // it in the submit answer.
        manager.queryRealnameInfo(recorder);
        assertEquals("Verified", status(next()));
    }
}
