/*
 * Measures wall-clock time in milliseconds from the start() call to report(), and sends the
 * timings with any added string extras as one event named by the tag through EventTracker. Extras
 * and the tag can be set at any point before report, and later puts under the same key replace
 * earlier values.
 */
package com.base.log;

import android.content.Context;

import com.base.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class TimeCostCollector {
    String tag = "TimeCostCollector";
    long startTime = 0;
    long currentTime = 0;
    long costTime = 0;

    Map<String, Object> extras = new HashMap<String, Object>();

    private TimeCostCollector(String tag, long startTime) {
        this.tag = tag;
        this.startTime = startTime;
    }

    public static TimeCostCollector start(String tag) {
        return new TimeCostCollector(tag, System.currentTimeMillis());
    }

    /**
     * A null context sends nothing and computes nothing; each call reworks the elapsed time from
     * the current clock, overwrites the three timing keys and sends the whole extras map again.
     */
    public void report(Context ctx) {
        if (ctx == null) {
            return;
        }
        currentTime = System.currentTimeMillis();
        costTime = currentTime - startTime;
        extras.put("startTime", String.valueOf(startTime));
        extras.put("currentTime", String.valueOf(currentTime));
        extras.put("costTime", String.valueOf(costTime));
        EventTracker.getInstance().trackEvent(tag, extras);
    }

    /**
     * Drops the query part, so "a/b?x=1" is stored as "a/b"; since the test is flag > 0, a URL
     * beginning with "?" is kept whole, and a blank URL adds nothing.
     */
    public void recordUrl(String url) {
        if (!StringUtil.isBlank(url)) {
            int flag = url.indexOf("?");
            if (flag > 0) {
                url = url.substring(0, flag);
            }
            putExtra("url", url);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Milliseconds since the epoch, matching System.currentTimeMillis, or the cost computed by
     * report is meaningless.
     */
    public void setStartTime(long stime) {
        this.startTime = stime;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public void putResultState(boolean onResult) {
        putExtra("resultState", String.valueOf(onResult));
    }
}
