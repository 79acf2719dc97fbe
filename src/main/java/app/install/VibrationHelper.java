/*
 * Vibrates the device once for the given number of milliseconds, using the vibrator service from
 * the application context, and returns silently when the device has no vibrator.
 */
package app.install;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import decoder.StringDecoder;

public class VibrationHelper {

    public static void vibrate(Context context,long duration) {

        Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if(vibrator == null || !vibrator.hasVibrator()) {
            return;
        }

        // From API 26 a one-shot VibrationEffect at default amplitude is used; older versions fall
        // back to the deprecated duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(duration);
        }

    }



}
