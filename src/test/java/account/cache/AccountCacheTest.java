/*
 * Checks the account cache across a simulated restart. setUp nulls the static AccountCache
 * instance, so the next getInstance builds a fresh cache that reads its file. One test saves an
 * account, inspects the raw file, then reloads it. The other test plants a corrupt file and
 * expects an empty cache.
 */
package account.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The account cache file across a restart: written encrypted and encoded through the base layer
 * (FileUtils, Base64, AESencryptUtil, JsonUtil), read back by a fresh cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountCacheTest {

    /**
     * One login with session token st-1 and a single device link dev-1; the test checks these
     * values after the reload.
     */
    private static final String LOGIN_JSON = "{\"game_account_id\":\"ga-1\",\"session_token\":\"st-1\","
            + "\"relogin\":{\"account_type\":\"device\",\"account_id\":\"dev-1\",\"token\":\"tk\",\"expire_at\":99},"
            + "\"link_accounts\":[{\"type\":\"device\",\"id\":\"dev-1\",\"params\":{\"nickname\":\"n\"}}]}";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without this reset, getInstance would return the cache from an earlier test and never
        // read the file.
        AccountCache.instance = null;
    }

    @Test
    public void savedAccountIsReadBackAfterRestart() throws Exception {
        GameAccount account = GameAccount.fromJsonNewLogin(LOGIN_JSON);
        assertNotNull(account);
        assertTrue(AccountCache.getInstance(context).addAccount(account));

        // .a.pt in the files dir is where the cache keeps its data.
        File file = new File(context.getFilesDir(), ".a.pt");
        assertTrue(file.isFile());
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The session token must not appear in plain text, and the whole file must be lowercase
        // hex only.
        assertFalse(stored.contains("st-1"));
        assertTrue(stored.matches("[0-9a-f]+"));

        // Simulates the restart: the next getInstance builds a new cache from the file alone.
        AccountCache.instance = null;
        AccountCache restarted = AccountCache.getInstance(context);
        assertEquals(1, restarted.getAccountCount());
        GameAccount read = restarted.getFirstAccount();
        assertEquals("ga-1", read.getGameAccountId());
        assertEquals("st-1", read.getSessionToken());
        assertEquals(account.getLastLoginTime(), read.getLastLoginTime());
        assertTrue(read.hasLinkAccountId("dev-1"));
    }

    @Test
    public void unreadableCacheFileGivesNoAccounts() throws Exception {
        File file = new File(context.getFilesDir(), ".a.pt");
        // The parent directory is created so the write cannot fail before the cache is even
        // tested.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "not a cache".getBytes(StandardCharsets.UTF_8));

        // Content that cannot be decoded yields zero accounts, not an exception.
        assertEquals(0, AccountCache.getInstance(context).getAccountCount());
    }
}
