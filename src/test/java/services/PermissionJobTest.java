/*
 * Walks one storage-permission ask through three outcomes: the permission is already held, it is
 * granted at the system prompt, or it is denied there. Each callback result is appended to calls,
 * so the list's string form records the order of outcomes across the asks. answerPrompt repeats
 * the path a missing permission takes. It revokes the permission, asks, clicks the explanation
 * dialog's positive button and expects the system request intent. It then feeds the chosen result
 * to the delegate fragment.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.base.permission.PermissionDelegateFragment;
import com.base.permission.PermissionFactory;
import com.base.permission.inteface.IPermRequestCallBackExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * permission ask as ApkUpdateManager makes it: held permissions finish at once; missing ones
 * get the explanation dialog, whose Allow leads to the system prompt; a grant finishes, a denial
 * leads to the settings dialog, whose cancel ends in onCancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionJobTest {
    /**
     * The one permission every ask uses; answerPrompt revokes and grants this same array.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final List<String> calls = new ArrayList<>();
    /**
     * Records onCancel and onFinishPermissionAsk in call order; the same instance serves all three
     * asks.
     */
    private final IPermRequestCallBackExt callback = new IPermRequestCallBackExt() {
        @Override public void onCancel() { calls.add("cancel"); }
        @Override public void onFinishPermissionAsk() { calls.add("finish"); }
    };

    @Test
    public void grantedFinishesAndDeniedEndsInSettingsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();

        shadowOf(app).grantPermissions(PERMS);
        // With the permission held, finish is recorded before the call returns, with no looper
        // idle in between.
        PermissionFactory.create(activity, 32, PERMS).askPermission(activity, callback);
        assertEquals("[finish]", calls.toString());

        answerPrompt(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("[finish, finish]", calls.toString());

        answerPrompt(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing the started-activities queue makes the next read return the intent from this
        // click rather than one left by earlier asks.
        shadowOf(activity).clearNextStartedActivities();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Both buttons are clicked on the same dialog, and only this negative click adds cancel,
        // as the final list shows.
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("[finish, finish, cancel]", calls.toString());
    }

    /** Asks, clicks Allow on the explanation dialog and answers the system prompt. */
    private void answerPrompt(Activity activity, int result) {
        // Revoking first makes the ask take the dialog path even after the earlier grant.
        shadowOf(activity.getApplication()).denyPermissions(PERMS);
        PermissionFactory.create(activity, 32, PERMS).askPermission(activity, callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the Allow click, so the system request intent is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The app's permission state is set to agree with the result passed below, granted or
        // still denied.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(PERMS);
        ((PermissionDelegateFragment) activity.getFragmentManager().findFragmentByTag("delegateFragment"))
                .onRequestPermissionsResult(10001, PERMS, new int[]{result});
        // Idling runs whatever the fragment posted in response; after a denial the settings dialog
        // is then the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
