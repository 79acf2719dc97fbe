/*
 * Drives each account job the way the game engine does. The test calls MopubCocosPlugin, and
 * replies come back through BraneLinSDK's plug-in listener into the replies list. await then runs
 * the main looper until the reply it wants appears. The back end starts once per class. start
 * reruns the process start, the engine start and the SDK init before every test, so each test
 * begins with an initialized SDK. Several tests reach the server through reflection, to read the
 * last code it sent or to wipe its link table.
 */
package accounts;

import android.app.Activity;
import android.app.Application;

import com.branelin.BraneLinSDK;
import com.mopub.MopubCocosPlugin;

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
 * The account jobs as the engine starts them, through the Cocos plug-in, to the stand-in
 * back end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobsTest {

    /**
     * Filled by the listener and drained by await, which removes each reply it returns. A second
     * await for the same name therefore waits for a fresh reply.
     */
    static final List<String[]> replies = new ArrayList<>();
    Activity activity;

    @BeforeClass
    public static void backEnd() throws Exception {
        GameStart.startStandInServer();
    }

    @Before
    public void start() throws Exception {
        GameStart.startProcess();
        activity = GameStart.startEngine();
        // Set before init, so the plug-in has the engine's activity when it starts.
        MopubCocosPlugin.mActivity = activity;
        // Drops replies left over from the previous test.
        replies.clear();
        BraneLinSDK.setCocosPluginListener(new BraneLinSDK.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String index, String result) {
                replies.add(new String[]{index, result});
            }
        });
        MopubCocosPlugin.init("1");
        // Every test relies on this init having succeeded first.
        assertEquals("ok:success", await("sdkInit"));
    }

    /** Runs the app until the engine gets name+"Success" or name+"Failed"; returns "ok:..." or "failed:...". */
    String await(String name) throws Exception {
        return await(name, true);
    }

    /** As await(name), the user signing in at each sign-in screen shown, or backing out of it. */
    String await(String name, boolean signIn) throws Exception {
        // Gives up after 200 rounds of runLooper(50) and fails the test with the job's name.
        for (int i = 0; i < 200; i++) {
            for (String[] r : replies) {
                if (r[0].equals(name + "Success") || r[0].equals(name + "Failed")) {
                    // Returning right after the removal keeps the for-each loop from stepping over
                    // the changed list.
                    replies.remove(r);
                    // For example, the pair ("sdkLoginDeviceSuccess", "{...}") becomes "ok:{...}",
                    // and a ...Failed pair becomes "failed:" plus its payload.
                    return (r[0].endsWith("Success") ? "ok:" : "failed:") + r[1];
                }
            }
            GameStart.runLooper(50);
            // After each looper round, any sign-in screen on show is answered or backed out of,
            // according to signIn.
            if (signIn) {
                SignInScreens.answer(activity);
            } else {
                SignInScreens.cancel(activity);
            }
        }
        fail("no reply " + name);
        // Never reached, because fail throws; it is only there to satisfy the compiler.
        return null;
    }

    static JSONObject token(String reply) throws Exception {
        assertTrue(reply, reply.startsWith("ok:"));
        // substring(3) strips "ok:". The assert message is the whole reply, so a failed job shows
        // its error text.
        return new JSONObject(reply.substring(3)).getJSONObject("accessToken");
    }

    static String code(String address) throws Exception {
        // Calls the server's static lastAuthCode by reflection to get the last code sent to that
        // email or phone number.
        return (String) Class.forName("backend.StandInServer").getMethod("lastAuthCode", String.class).invoke(null, address);
    }

    static String email() {
        // The first 8 characters of a random UUID give each test its own address, so server state
        // from other tests cannot collide with it.
        return UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    @Test
    public void deviceLoginGivesTheSameAccountAgain() throws Exception {
        MopubCocosPlugin.loginWithDevice();
        JSONObject first = token(await("sdkLoginDevice"));
        assertFalse(first.getString("sessionToken").isEmpty());
        MopubCocosPlugin.loginWithDevice();
        // A second device login on the same install must return the same account id.
        assertEquals(first.getString("accountID"), token(await("sdkLoginDevice")).getString("accountID"));
    }

    @Test
    public void visitorLoginKeepsItsVisitorAccount() throws Exception {
        MopubCocosPlugin.loginWithVisitor();
        String first = token(await("sdkLoginVisitor")).getString("accountID");
        MopubCocosPlugin.loginWithVisitor();
        // A repeated visitor login keeps the visitor account created by the first one.
        assertEquals(first, token(await("sdkLoginVisitor")).getString("accountID"));
    }

    @Test
    public void oppoLoginReachesTheServerAsOppo() throws Exception {
        final List<String> result = new ArrayList<>();
        // No plug-in entry covers this login, so the test calls the login manager directly.
        // Success is recorded only if the current account carries an OPPO_NET link.
        com.branelin.authcore.info.LoginWithOppoNetRequest request = new com.branelin.authcore.info.LoginWithOppoNetRequest();
        request.setCreateAccount(true);
        com.branelin.authcore.BranelinSDKLoginManager.getInstance().loginWithOppoNet(activity, request,
                new com.branelin.core.BranelinSDKCallback<com.branelin.authcore.info.BranelinSDKLoginResult>() {
                    @Override
                    public void success(com.branelin.authcore.info.BranelinSDKLoginResult r) {
                        result.add(app.account.LoginManager2.getInstance().getCurrentAccount()
                                .hasLinkAccountOfType(app.account.Account.AccountType.OPPO_NET) ? "ok" : "no Oppo link");
                    }

                    @Override
                    public void failure(com.branelin.core.info.BranelinSDKError e) {
                        result.add(e.toString());
                    }
                });
        // Runs the looper for up to 100 rounds, stopping once a callback has added its result.
        for (int i = 0; i < 100 && result.isEmpty(); i++) {
            GameStart.runLooper(50);
        }
        // "[ok]" is the list's toString with exactly one element, so exactly one callback fired,
        // and it was a success.
        assertEquals("[ok]", result.toString());
    }

    @Test
    public void emailCodeLoginChecksTheCode() throws Exception {
        String email = email();
        MopubCocosPlugin.fetchEmailAuthCode(email);
        assertEquals("ok:success", await("fetchEmailAuthCode"));
        String code = code(email);
        // The "x" prefix turns the code into a wrong one, and the login must fail before the right
        // code is tried.
        MopubCocosPlugin.loginWithEmail(email, null, "x" + code);
        assertTrue(await("loginWithEmail").startsWith("failed:"));
        MopubCocosPlugin.loginWithEmail(email, null, code);
        // token asserts the login succeeded; its result is not needed.
        token(await("loginWithEmail"));
    }

    /** Links a new email with the code sent to it and the password "secret1"; returns the email. */
    String linkNewEmail() throws Exception {
        String email = email();
        MopubCocosPlugin.fetchEmailAuthCode(email);
        await("fetchEmailAuthCode");
        // Linking uses the code fetched just before, together with the new password.
        MopubCocosPlugin.linkEmail(email, code(email), "secret1");
        assertEquals("ok:success", await("linkWithEmail"));
        return email;
    }

    @Test
    public void linkedEmailLogsIntoTheLinkedAccount() throws Exception {
        MopubCocosPlugin.loginWithDevice();
        String device = token(await("sdkLoginDevice")).getString("accountID");
        String email = linkNewEmail();
        MopubCocosPlugin.loginWithEmail(email, "secret1", null);
        // The email login must land on the device account the email was linked to.
        assertEquals(device, token(await("loginWithEmail")).getString("accountID"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        MopubCocosPlugin.loginWithDevice();
        String session = token(await("sdkLoginDevice")).getString("sessionToken");
        MopubCocosPlugin.verifySessionToken(session);
        // The session token is valid before logout and must be rejected after it.
        assertEquals("ok:success", await("verifySessionToken"));
        MopubCocosPlugin.logout();
        assertEquals("ok:success", await("logout"));
        MopubCocosPlugin.verifySessionToken(session);
        assertTrue(await("verifySessionToken").startsWith("failed:"));
        // After logout the plug-in holds no access token.
        assertEquals("", MopubCocosPlugin.currentAccessToken());
    }

    @Test
    public void passwordResetChangesThePasswordChecked() throws Exception {
        String email = email();
        MopubCocosPlugin.fetchEmailAuthCode(email);
        await("fetchEmailAuthCode");
        // This first login with a code creates the email account.
        MopubCocosPlugin.loginWithEmail(email, null, code(email));
        token(await("loginWithEmail"));
        // A fresh code is fetched for the reset, since code(email) returns only the last one sent.
        MopubCocosPlugin.fetchEmailAuthCode(email);
        await("fetchEmailAuthCode");
        MopubCocosPlugin.resetPasswordWithEmail(email, "newpass", code(email));
        assertEquals("ok:success", await("resetPasswordWithEmail"));
        MopubCocosPlugin.loginWithEmail(email, "oldpass", null);
        // The old password is rejected after the reset, and only the new one logs in.
        assertTrue(await("loginWithEmail").startsWith("failed:"));
        MopubCocosPlugin.loginWithEmail(email, "newpass", null);
        token(await("loginWithEmail"));
    }

    @Test
    public void linkedVisitorFoundAgainStartsANewVisitor() throws Exception {
        MopubCocosPlugin.loginWithVisitor();
        String linked = token(await("sdkLoginVisitor")).getString("accountID");
        linkNewEmail();
        // a reinstall: the finder gives back the linked visitor's id, the server answers 5028
        com.base.util.io.PreferencesUtil.putBoolean(activity, "is_find_visitor_id", false);
        MopubCocosPlugin.loginWithVisitor();
        // The visitor login must then give an account other than the visitor that was linked.
        assertNotEquals(linked, token(await("sdkLoginVisitor")).getString("accountID"));
    }

    @Test
    public void mobileLoginWithTheSmsCode() throws Exception {
        // nanoTime mod 10^10 with a "1" in front gives at most 11 digits. For example,
        // 123456789012345 gives 6789012345, so the number is "16789012345". The varying number
        // keeps runs apart.
        String phone = "1" + (System.nanoTime() % 10000000000L);
        MopubCocosPlugin.fetchMobileAuthCode(phone);
        assertEquals("ok:success", await("fetchMobileAuthCode"));
        MopubCocosPlugin.loginWithMobile(phone, code(phone));
        token(await("sdkLoginMobile"));
    }

    @Test
    public void mobileOneClickLoginKeepsItsAccount() throws Exception {
        // An empty number, a null code and true select the one-click login. Repeating it must
        // return the same account.
        MopubCocosPlugin.loginWithMobile("", null, true);
        String first = token(await("sdkLoginMobile")).getString("accountID");
        MopubCocosPlugin.loginWithMobile("", null, true);
        assertEquals(first, token(await("sdkLoginMobile")).getString("accountID"));
    }

    @Test
    public void weChatLoginGoesThroughTheWeChatApp() throws Exception {
        MopubCocosPlugin.loginWithWeChat();
        JSONObject first = token(await("sdkLoginWeChat"));
        MopubCocosPlugin.loginWithWeChat();
        // A second WeChat login returns the account id of the first one.
        assertEquals(first.getString("accountID"), token(await("sdkLoginWeChat")).getString("accountID"));
    }

    @Test
    public void unknownWeChatLoginTokenAsksWeChatAgain() throws Exception {
        // Seeds a stored openid and login token as if they came from an earlier login.
        com.base.util.io.PreferencesUtil.putString(activity, "wx_openid", "o-stale");
        com.base.util.io.PreferencesUtil.putString(activity, "wx_login_token", "stale-token");
        MopubCocosPlugin.loginWithWeChat();
        token(await("sdkLoginWeChat"));
        // The stored token must differ afterwards, showing the SDK went back to WeChat for a new
        // one.
        assertNotEquals("stale-token", com.base.util.io.PreferencesUtil.getString(activity, "wx_login_token"));
    }

    @Test
    public void linkedFacebookLogsIntoTheLinkedAccount() throws Exception {
        MopubCocosPlugin.loginWithDevice();
        String device = token(await("sdkLoginDevice")).getString("accountID");
        MopubCocosPlugin.linkFacebook();
        assertEquals("ok:success", await("sdkLinkFacebook"));
        // After the link, the current token's JSON carries accountType 4.
        assertTrue(MopubCocosPlugin.currentAccessToken().contains("\"accountType\":4"));
        MopubCocosPlugin.logout();
        await("logout");
        // no plug-in offers Facebook login: the game's own Java calls the SDK's public API
        com.branelin.authcore.BranelinSDKLoginManager.getInstance().loginWithFacebook(activity, null,
                new com.branelin.core.BranelinSDKCallback<com.branelin.authcore.info.BranelinSDKLoginResult>() {
                    public void success(com.branelin.authcore.info.BranelinSDKLoginResult result) {
                        replies.add(new String[]{"facebookSuccess", MopubCocosPlugin.currentAccessToken()});
                    }

                    public void failure(com.branelin.core.info.BranelinSDKError error) {
                        replies.add(new String[]{"facebookFailed", String.valueOf(error)});
                    }
                });
        // The Facebook login must land on the device account that Facebook was linked to.
        assertEquals(device, token(await("facebook")).getString("accountID"));
    }

    @Test
    public void autoLoginSignsInWithGoogle() throws Exception {
        // the first auto login of a new Google account falls back to the device account and then
        // links the Google account to it; the next one logs in with Google
        MopubCocosPlugin.login();
        String first = token(await("sdkLogin")).getString("accountID");
        // Twenty more rounds answering sign-in screens let the link step that follows the first
        // login finish before the second login.
        for (int i = 0; i < 20; i++) {
            GameStart.runLooper(50);
            SignInScreens.answer(activity);
        }
        MopubCocosPlugin.login();
        String reply = await("sdkLogin");
        assertEquals(first, token(reply).getString("accountID"));
        // The second auto login's reply must carry accountType 3.
        assertTrue(reply, reply.contains("\"accountType\":3"));
    }

    @Test
    public void vivoChannelAutoLoginSignsInWithVivo() throws Exception {
        // a Vivo channel build: its sdkinfo.res names the distributor VIVO
        java.lang.reflect.Field config = app.sdkinfo.SdkInfo.class.getDeclaredField("configJson");
        config.setAccessible(true);
        ((JSONObject) config.get(null)).put("distributor", "VIVO");
        // as with Google: the new Vivo user gets the device account, linked, then signs in with Vivo
        MopubCocosPlugin.login();
        String first = token(await("sdkLogin")).getString("accountID");
        MopubCocosPlugin.login();
        assertEquals(first, token(await("sdkLogin")).getString("accountID"));
        // The last login type recorded for the activity must be VIVO_NET.
        assertEquals(app.account.Account.AccountType.VIVO_NET,
                app.account.LoginManager2.getInstance().getLastLoginType(activity));
    }

    @Test
    public void cancelledGoogleSignInFallsBackToDeviceLogin() throws Exception {
        MopubCocosPlugin.loginWithDevice();
        String device = token(await("sdkLoginDevice")).getString("accountID");
        MopubCocosPlugin.login();
        // Passing false backs out of the Google sign-in, and the job must fall back to the
        // existing device account.
        assertEquals(device, token(await("sdkLogin", false)).getString("accountID"));
    }

    @Test
    public void loginAccountMissingOnTheServerIsAnsweredByRelogin() throws Exception {
        MopubCocosPlugin.login();
        String first = token(await("sdkLogin")).getString("accountID");
        // Between the two logins the server drops its links. The second login must still return
        // the first account id.
        forgetLinksOnServer();
        MopubCocosPlugin.login();
        assertEquals(first, token(await("sdkLogin")).getString("accountID"));
    }

    /** The server loses which game account each outside account belongs to (its relogin tokens stay). */
    static void forgetLinksOnServer() throws Exception {
        // byLink is the server's static map of outside accounts to game accounts; clearing it
        // leaves other server data in place.
        java.lang.reflect.Field f = Class.forName("backend.StandInServer").getDeclaredField("byLink");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
    }
}
