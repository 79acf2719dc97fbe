/*
 * Launcher trampoline that opens MainActivity and finishes at once, so it never stays on the back
 * stack.
 */
package com.zalmemex.cards.mergecard;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class LauncherEmptyActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainActivity.start(this);
        finish();
    }
}
