package com.branelin.sdk.push;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A local notification as the engine plug-ins hand it in: (id, title, content, extra, delay).
 * The delay is in seconds from now; the day (yyyyMMdd), hour and minute the push manager needs
 * are derived from it. A delay that is not a number leaves them null, and the message is refused.
 */
public class BranelinSDKLocalMsg {
    private final String id;
    private final String title;
    private final String content;
    private final String extra;
    private String date;
    private String hour;
    private String min;

    public BranelinSDKLocalMsg(String id, String title, String content, String extra, String delay) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.extra = extra;
        try {
            Date when = new Date(System.currentTimeMillis() + (long) (Double.parseDouble(delay.trim()) * 1000));
            date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(when);
            hour = new SimpleDateFormat("HH", Locale.US).format(when);
            min = new SimpleDateFormat("mm", Locale.US).format(when);
        } catch (RuntimeException e) {
            // no usable delay: date, hour and min stay null
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
