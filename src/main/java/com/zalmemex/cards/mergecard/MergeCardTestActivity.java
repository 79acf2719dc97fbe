/*
 * Debug screen for tuning a vibration length. The add and subtract buttons change the stored
 * duration and refresh the label, the vibrate button passes the current value to VibrationHelper,
 * and exit closes the screen.
 */
package com.zalmemex.cards.mergecard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import decoder.StringDecoder;
import app.install.VibrationHelper;

public class MergeCardTestActivity extends Activity implements View.OnClickListener {

    private TextView vibrationLabel;
    private Button addButton;
    private Button addHundredButton;
    private Button subButton;
    private Button vibrateButton;
    private Button patternButton;
    private Button exitButton;

    /**
     * Current duration passed to VibrationHelper; it starts at 80 and changes only through
     * adjustDuration.
     */
    private long vibrateDuration = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mergecard_activity_test);
        initView();
    }

    private void initView() {
        vibrationLabel = (TextView) findViewById(R.id.txtVib);
        addButton = (Button) findViewById(R.id.btnVibAdd);
        addHundredButton = (Button) findViewById(R.id.btnVibAdd100);
        subButton = (Button) findViewById(R.id.btnVibSub);
        vibrateButton = (Button) findViewById(R.id.btnVibrate);
        patternButton = (Button) findViewById(R.id.btnVibPattern);
        exitButton = (Button) findViewById(R.id.btnExit);

        addButton.setOnClickListener(this);
        addHundredButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        vibrateButton.setOnClickListener(this);
        patternButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // A zero step changes nothing and only writes the starting value, 80, into the label.
        adjustDuration(0);
    }

    private void adjustDuration(long step) {
        // Steps add up: 80 plus 100 gives 180, then minus 10 gives 170, and the label is rewritten
        // each time.
        vibrateDuration = vibrateDuration + step;
        vibrationLabel.setText(StringDecoder.decode(new byte[]{}, "") + vibrateDuration);
    }

    @Override
    public void onClick(View view) {
        // Each button's id selects its step. The duration is read at click time, so a vibration
        // always uses the latest adjusted value.
        switch (view.getId()) {
            case R.id.btnVibAdd:
                adjustDuration(10);
                break;
            case R.id.btnVibAdd100:
                adjustDuration(100);
                break;
            case R.id.btnVibSub:
                adjustDuration(-10);
                break;
            case R.id.btnVibrate:
                VibrationHelper.vibrate(this, vibrateDuration);
                break;
            case R.id.btnExit:
                finish();
                break;
        }
    }
}
