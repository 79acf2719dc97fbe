package accounts;

import android.app.Activity;
import android.app.Application;

import com.branelin.BraneLinSDK;
import com.mopub.MopubCocosPlugin;
import com.mopub.MopubUnityPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import host.GameStart;
import host.SignInScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The account jobs (S5-S9) as the engine starts them, through the Cocos plug-in, to the stand-in
 * back end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobsTest {

    static final List<String[]> replies = new ArrayList<>();
    Activity activity;

    @BeforeClass
    public static void backEnd() throws Exception {
        try {
            GameStart.startStandInServer();
        } catch (Exception alreadyRunning) {
            // one server serves every test class of this run
        }
    }

    @Before
    public void start() throws Exception {
        activity = GameStart.startEngine();
        MopubCocosPlugin.mActivity = activity;
        replies.clear();
        BraneLinSDK.setCocosPluginListener(new BraneLinSDK.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String index, String result) {
                replies.add(new String[]{index, result});
            }
        });
        MopubCocosPlugin.init("1");
        await("sdkInit");
    }

    /** Runs the app until the engine gets name+"Success" or name+"Failed"; returns "ok:..." or "failed:...". */
    String await(String name) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (String[] r : replies) {
                if (r[0].equals(name + "Success") || r[0].equals(name + "Failed")) {
                    replies.remove(r);
                    return (r[0].endsWith("Success") ? "ok:" : "failed:") + r[1];
                }
            }
            GameStart.runLooper(50);
            SignInScreens.answer(activity);
        }
        fail("no reply " + name);
        return null;
    }

    static JSONObject token(String reply) throws Exception {
        assertTrue(reply, reply.startsWith("ok:"));
        return new JSONObject(reply.substring(3)).getJSONObject("accessToken");
    }

    static String code(String address) throws Exception {
        return (String) Class.forName("backend.StandInServer").getMethod("codeSentTo", String.class).invoke(null, address);
    }

    static String email() {
        return UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    @Test
    public void deviceLoginGivesTheSameAccountAgain() throws Exception {
        MopubCocosPlugin.loginWithDevice();
        JSONObject first = token(await("sdkLoginDevice"));
        assertFalse(first.getString("sessionToken").isEmpty());
        MopubCocosPlugin.loginWithDevice();
        assertEquals(first.getString("accountID"), token(await("sdkLoginDevice")).getString("accountID"));
    }

    @Test
    public void emailCodeLoginChecksTheCode() throws Exception {
        String email = email();
        MopubCocosPlugin.fetchEmailAuthCode(email);
        assertEquals("ok:success", await("fetchEmailAuthCode"));
        String code = code(email);
        MopubCocosPlugin.loginWithEmail(email, null, "x" + code);
        assertTrue(await("loginWithEmail").startsWith("failed:"));
        MopubCocosPlugin.loginWithEmail(email, null, code);
        token(await("loginWithEmail"));
    }

    @Test
    public void linkedEmailLogsIntoTheLinkedAccount() throws Exception {
        MopubCocosPlugin.loginWithDevice();
        String device = token(await("sdkLoginDevice")).getString("accountID");
        String email = email();
        MopubCocosPlugin.fetchEmailAuthCode(email);
        await("fetchEmailAuthCode");
        MopubCocosPlugin.linkEmail(email, code(email), "secret1");
        assertEquals("ok:success", await("linkWithEmail"));
        MopubCocosPlugin.loginWithEmail(email, "secret1", null);
        assertEquals(device, token(await("loginWithEmail")).getString("accountID"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        MopubCocosPlugin.loginWithDevice();
        String session = token(await("sdkLoginDevice")).getString("sessionToken");
        MopubCocosPlugin.verifySessionToken(session);
        assertEquals("ok:success", await("verifySessionToken"));
        MopubCocosPlugin.logout();
        assertEquals("ok:success", await("logout"));
        MopubCocosPlugin.verifySessionToken(session);
        assertTrue(await("verifySessionToken").startsWith("failed:"));
        assertEquals("", MopubCocosPlugin.currentAccessToken());
    }

    @Test
    public void passwordResetChangesThePasswordChecked() throws Exception {
        String email = email();
        MopubCocosPlugin.fetchEmailAuthCode(email);
        await("fetchEmailAuthCode");
        MopubCocosPlugin.loginWithEmail(email, null, code(email));
        token(await("loginWithEmail"));
        MopubCocosPlugin.fetchEmailAuthCode(email);
        await("fetchEmailAuthCode");
        MopubCocosPlugin.resetPasswordWithEmail(email, "newpass", code(email));
        assertEquals("ok:success", await("resetPasswordWithEmail"));
        MopubCocosPlugin.loginWithEmail(email, "oldpass", null);
        assertTrue(await("loginWithEmail").startsWith("failed:"));
        MopubCocosPlugin.loginWithEmail(email, "newpass", null);
        token(await("loginWithEmail"));
    }

    @Test
    public void invitedPlayerIsListedForTheInviter() throws Exception {
        MopubCocosPlugin.loginWithDevice();
        token(await("sdkLoginDevice"));
        MopubCocosPlugin.createInviteCode();
        String invite = await("createInviteCode");
        assertTrue(invite, invite.startsWith("ok:"));
        String email = email();
        MopubCocosPlugin.fetchEmailAuthCode(email);
        await("fetchEmailAuthCode");
        MopubCocosPlugin.loginWithEmail(email, null, code(email));
        String invitee = token(await("loginWithEmail")).getString("accountID");
        MopubCocosPlugin.uploadInviteCode(invite.substring(3));
        assertTrue(await("uploadInviteCode").startsWith("ok:"));
        MopubCocosPlugin.loginWithDevice();
        token(await("sdkLoginDevice"));
        MopubCocosPlugin.fetchInviteeList();
        String list = await("fetchInviteeList");
        assertTrue(list, list.startsWith("ok:") && list.contains(invitee));
    }

    @Test
    public void mobileLoginWithTheSmsCode() throws Exception {
        String phone = "1" + (System.nanoTime() % 10000000000L);
        MopubCocosPlugin.fetchMobileAuthCode(phone);
        assertEquals("ok:success", await("fetchMobileAuthCode"));
        MopubCocosPlugin.loginWithMobile(phone, code(phone));
        token(await("sdkLoginMobile"));
    }

    @Test
    public void weChatLoginGoesThroughTheWeChatApp() throws Exception {
        MopubCocosPlugin.loginWithWeChat();
        JSONObject first = token(await("sdkLoginWeChat"));
        MopubCocosPlugin.loginWithWeChat();
        assertEquals(first.getString("accountID"), token(await("sdkLoginWeChat")).getString("accountID"));
    }

    @Test
    public void googleLoginThroughTheSignInScreen() throws Exception {
        MopubCocosPlugin.linkGoogle();
        String reply = await("sdkLinkGameCenter");
        assertTrue(reply, reply.contains("\"accountType\":3"));
    }
}
