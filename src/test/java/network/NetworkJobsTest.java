/*
 * Drives the invite flow through the SDK's own entry points against StandInServer. One shared
 * results list hands each answer from the asynchronous callbacks back to the test thread. The app
 * init task must report success first. Then the logins switch between two device accounts so that
 * the inviter creates a code, the invitee uploads it, and the inviter lists invitees. Each step
 * waits until a callback adds one entry and removes it, so the next wait starts from an empty
 * list.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.base.network.HeaderManager;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.AppInitTask;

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
 * The invite job (J8) end to end: the SDK's tasks, through the client, to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkJobsTest {

    /**
     * Signs in a DEVICE account with the given id and create_account set to 1. It overwrites the
     * session-token and game-account-id headers in HeaderManager, so the test relies on the last
     * login deciding whose account the next SDK call uses.
     */
    private static String login(String deviceId) throws Exception {
        String body = "{\"link_account\":{\"type\":\"DEVICE\",\"id\":\"" + deviceId
                + "\",\"auth\":{\"method\":\"DEVICE_AUTH\",\"params\":{}}},\"create_account\":1}";
        // execute() runs the call synchronously, so the headers are stored before this method
        // returns. A missing data field throws a JSONException and fails the test.
        JSONObject data = new JSONObject(HostManager.createAccountClient().create(LoginService.class)
                .requestWithParam(new HashMap<String, String>(), body).execute().body().getData());
        // what the login job stores in the shared headers
        HeaderManager.getInstance().putHeader("session-token", data.getString("session_token"));
        HeaderManager.getInstance().putHeader("game-account-id", data.getString("game_account_id"));
        return data.getString("game_account_id");
    }

    @Test
    public void inviteCodeIsCreatedUploadedAndListed() throws Exception {
        // Points HostManager's API host at StandInServer before the init task or any login builds
        // a request.
        HostManager.setApiHost(StandInServer.baseUrl());
        final List<Object> results = new ArrayList<>();
        AbstractTask.startTask(AppInitTask.class, new InitParams(RuntimeEnvironment.getApplication(), "CmdAppinit0"),
                new AbstractTask.TaskCallback<AppInitResult>() {
                    @Override
                    public void onFinish(TaskResult<AppInitResult> result) {
                        results.add(result.isSuccess());
                    }
                });
        // await pumps the Robolectric main looper until a callback has added an entry, or ten
        // seconds pass.
        NetworkRulesTest.await(() -> !results.isEmpty());
        // remove(0) checks the init result and also empties the list, which the next await depends
        // on.
        assertEquals(true, results.remove(0));

        String inviter = login("jobs-inviter");
        BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            @Override
            public void onSuccess(String code) {
                results.add(code);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                results.add(error);
            }
        });
        NetworkRulesTest.await(() -> !results.isEmpty());
        // If createInviteCode failed, the entry is a BranelinSDKError, so this cast throws and
        // fails the test.
        String code = (String) results.remove(0);
        assertFalse(code.isEmpty());

        // Logging in a second device replaces the headers, so the upload below is made as the
        // invitee.
        String invitee = login("jobs-invitee");
        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(code, new BranelinSDKUploadInviteCodeCallback() {
            @Override
            public void onSuccess(String inviterId) {
                results.add(inviterId);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                results.add(error);
            }
        });
        NetworkRulesTest.await(() -> !results.isEmpty());
        // The upload answers with the inviter's game account id, which must equal the id the first
        // login returned.
        assertEquals(inviter, results.remove(0));

        // Logs the inviter in again so the list is fetched for the account that created the code.
        login("jobs-inviter");
        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            @Override
            public void onSuccess(List<String> invitees) {
                results.add(invitees);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                results.add(error);
            }
        });
        NetworkRulesTest.await(() -> !results.isEmpty());
        // The comparison goes through toString, so exactly one invitee is expected. get(0) leaves
        // the entry in place because nothing follows.
        assertEquals("[" + invitee + "]", results.get(0).toString());
    }
}
