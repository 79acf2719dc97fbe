/*
 * Shows a splash ad view full screen in its own activity. launch stores the view in a static weak
 * reference and starts the activity, onCreate moves the view into a new frame, and destroySplash
 * finishes the activity and drops both references.
 */
package com.lansania.splashads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity
{
  private static WeakReference<View> viewRef;
  private static WeakReference<SplashActivity> activityRef;

  public static void destroySplash() {
    if (activityRef != null) {
      SplashActivity activity = activityRef.get();
      if (activity != null) {
        activity.finish();
        activityRef = null;
      }
    }
    if (viewRef != null) {
      viewRef = null;
    }
  }

  public static void launch(@NonNull Context context, View view) {
    viewRef = new WeakReference<View>(view);
    Intent intent = new Intent(context, SplashActivity.class);
    // NEW_TASK lets launch start the activity from a non-activity context such as the application.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityRef = new WeakReference<SplashActivity>(this);
    FrameLayout frameLayout = new FrameLayout(this);
    if ((viewRef != null) && (viewRef.get() != null)) {
      View view = viewRef.get();
      // A view can have only one parent, so it is detached from any earlier container before being
      // added.
      if (view.getParent() instanceof ViewGroup) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
      frameLayout.addView(view);
    }
    setContentView(frameLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
  }

  /**
   * The back key is ignored, so the screen closes only through destroySplash.
   */
  @Override
  public void onBackPressed()
  {
  }
}
