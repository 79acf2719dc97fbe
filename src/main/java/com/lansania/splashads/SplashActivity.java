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
  /**
   * Weak references let the view and activity be collected. If the view is gone before onCreate,
   * an empty frame is shown.
   */
  private static WeakReference<View> viewRef;
  private static WeakReference<SplashActivity> activityRef;

  public static void destroySplash() {
    if (activityRef != null) {
      SplashActivity localSplashActivity = activityRef.get();
      if (localSplashActivity != null) {
        localSplashActivity.finish();
        activityRef = null;
      }
    }
    if (viewRef != null) {
      viewRef = null;
    }
  }

  public static void launch(@NonNull Context paramContext, View paramView) {
    // Stored before starting the activity because onCreate reads it.
    viewRef = new WeakReference<View>(paramView);
    Intent localIntent = new Intent(paramContext, SplashActivity.class);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    paramContext.startActivity(localIntent);
  }

  @Override
  protected void onCreate(@Nullable Bundle paramBundle) {
    super.onCreate(paramBundle);
    activityRef = new WeakReference<SplashActivity>(this);
    FrameLayout localFrameLayout = new FrameLayout(this);
    if ((viewRef != null) && (viewRef.get() != null)) {
      View localView = viewRef.get();
      if (localView.getParent() instanceof ViewGroup) {
        ((ViewGroup) localView.getParent()).removeView(localView);
      }
      localFrameLayout.addView(localView);
    }
    setContentView(localFrameLayout, new LinearLayout.LayoutParams(-1, -1));
  }

  /**
   * Back presses are ignored, so the splash closes only through destroy.
   */
  @Override
  public void onBackPressed()
  {
  }
}
