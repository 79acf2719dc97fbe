/*
 * Drives an update check from start to the installer: it starts the local server, the app process
 * and the engine activity, publishes a short text under an APK file name, and feeds an update
 * description that points at it into the update manager. The test then finds the confirm button in
 * the newest window view by its resource text and clicks it. It pumps the main looper until an
 * activity start is recorded. The test passes when that start carries the package-archive MIME
 * type.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.base.util.ResourceUtil;
import com.base.util.encrypt.MD5Util;
import com.branelin.sdk.apkupdate.ApkUpdateManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;

import backend.ServiceRoutes;
import host.GameStart;

/**
 * APK update: the update info shows the float view; its confirm asks the storage permission,
 * downloads the APK from the stand-in host, checks its MD5 and opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkUpdateJobTest {

    @Test
    public void downloadUpdateEndsInTheInstaller() throws Exception {
        GameStart.startStandInServer();
        GameStart.startProcess();
        Activity activity = GameStart.startEngine();
        // Holding the storage permission beforehand lets the permission ask finish at once, so the
        // confirm click needs no dialog answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String text = "the next version of the game";
        String url = ServiceRoutes.publish("game-3.apk", text.getBytes(StandardCharsets.UTF_8));
        // The checksum is computed over the same text that was published, so it matches the bytes
        // the app downloads; publishing different bytes would make the two disagree.
        String md5 = MD5Util.getMD5String(text);
        JSONObject file = new JSONObject().put("type", "APK").put("url", url).put("md5", md5);
        JSONObject info = new JSONObject().put("method", "DOWNLOAD").put("message_url", url)
                .put("is_mandatory", true).put("download_files", new JSONArray().put(file));

        // The description is nested under update_info and passed as a JSON string, with null as
        // the third argument.
        ApkUpdateManager.create().checkUpdate(activity, new JSONObject().put("update_info", info).toString(), null);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(WindowManager.class));
        String confirm = ResourceUtil.getResourceString(activity, "branelin_apkupdate_confirm");
        // The last view in the window manager's list is the one added most recently. If no
        // descendant has the confirm text, findButton gives null and this line throws.
        findButton(windows.getViews().get(windows.getViews().size() - 1), confirm).performClick();

        Intent install = null;
        // Allows up to 200 rounds of 50 ms, about ten seconds, because the download answer arrives
        // from outside the main thread; the loop ends at the first recorded start.
        for (int i = 0; i < 200 && install == null; i++) {
            GameStart.runLooper(50);
            install = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Depth-first search that checks the view itself, then each child of a ViewGroup in order, and
     * returns the first Button whose text equals text; a non-group view without a match gives
     * null.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
