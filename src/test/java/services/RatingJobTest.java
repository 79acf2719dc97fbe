/*
 * Checks the rating screen reached through the plug-in. With the static enableRating flag off, the
 * open call returns false; with it on, the call returns true and records an intent for
 * RatingActivity. Building the screen from that intent shows the rate button first. A feedback
 * click hides that button and shows the submit button and the rating bar.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.branelin.sdk.rating.RatingActivity;
import com.mopub.MopubUnityPlugin;
import com.zalmemex.cards.mergecard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * rating: the plug-in's openRatingView refuses while rating is off, and otherwise opens
 * RatingActivity with its buttons; Feedback switches to the rating bar and Submit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingJobTest {

    @Test
    public void ratingViewOpensWithItsButtons() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MopubUnityPlugin.mActivity = game;
        assertFalse(MopubUnityPlugin.openRatingView());

        // This static flag is the only thing that differs between the refused call above and the
        // accepted one below.
        RatingActivity.enableRating = true;
        assertTrue(MopubUnityPlugin.openRatingView());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), intent.getComponent().getClassName());
        // Started activities are only recorded, so the screen is built here from the recorded
        // intent.
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
        Button rate = rating.findViewById(R.id.bt_asktorate_torate);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rating.findViewById(R.id.branelin_play_bt_ask_rate_feedback).performClick();
        assertEquals(View.GONE, rate.getVisibility());
        assertEquals(View.VISIBLE, rating.findViewById(R.id.bt_asktorate_feedback_submit).getVisibility());
        assertEquals(View.VISIBLE, rating.findViewById(R.id.branelin_play_dialog_ask_rate_rating_bar).getVisibility());
    }
}
