/*
 * Publishes a byte array at a ServiceRoutes URL and downloads it twice through DownloadTask, first
 * with a wrong MD5 and then with the right one in upper case. download builds a DownloadConfig
 * whose listener records only status codes, starts the task, and pumps the main looper until the
 * first status arrives or ten seconds pass. The test then checks the status and whether the file
 * is left on disk.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.base.util.encrypt.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.download.DownloadConfig;
import app.download.DownloadListener;
import app.download.DownloadTask;
import backend.ServiceRoutes;

/**
 * APK update's download: the file is fetched from the stand-in host and kept when its MD5
 * matches; a wrong MD5 is refused and the file deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkDownloadRulesTest {

    /**
     * Returns the first status reported and hands back the file through the one-element array. If
     * no status came within ten seconds, status.get(0) throws and fails the test.
     */
    private int download(String url, String md5, File[] file) throws Exception {
        final List<Integer> status = new ArrayList<>();
        DownloadConfig config = new DownloadConfig();
        config.setDirName("branelin");
        config.setUrl(url);
        config.setMd5(md5);
        config.setListener(new DownloadListener() {
            public void onMessage(String message) {
            }

            public void onStatus(int errorCode) {
                status.add(errorCode);
            }

            public void onProgress(int total, int current) {
            }

            public void onFinish() {
            }

            public void onStatusCode(int httpCode) {
            }
        });
        // The task reports its status through the listener, which the loop below waits for on the
        // main looper.
        new DownloadTask(config, RuntimeEnvironment.getApplication()).start();
        long end = System.currentTimeMillis() + 10000;
        while (status.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Read from the config after the wait, so it names the file the task wrote or deleted.
        file[0] = new File(config.getFilePath());
        return status.get(0);
    }

    @Test
    public void md5DecidesWhetherTheDownloadIsKept() throws Exception {
        String text = "not really an apk, but bytes to check";
        byte[] apk = text.getBytes(StandardCharsets.UTF_8);
        String url = ServiceRoutes.publish("game-2.apk", apk);
        // The expected hash comes from the same text the bytes were made from.
        String md5 = MD5Util.getMD5String(text);
        File[] file = new File[1];

        // A mismatching MD5 gives ERROR_MD5, and the downloaded file must be gone afterwards.
        assertEquals(DownloadTask.ERROR_MD5, download(url, "00000000000000000000000000000000", file));
        assertFalse(file[0].exists());

        // Passing the hash in upper case shows the comparison ignores letter case. Status 0 with a
        // file of the full length means the download was kept.
        assertEquals(0, download(url, md5.toUpperCase(), file));
        assertTrue(file[0].exists());
        assertEquals(apk.length, file[0].length());
    }
}
