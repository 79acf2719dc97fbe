package com.lansania.nativeads;

import android.view.View;

/**
 * An ad whose impression is counted once its view has been visible enough for long enough.
 */
public interface ImpressionInterface {
    int getImpressionMinTimeViewed();

    int getImpressionMinPercentageViewed();

    Integer getImpressionMinVisiblePx();

    void recordImpression(View view);

    boolean isImpressionRecorded();

    void setImpressionRecorded();
}
