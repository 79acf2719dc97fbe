/*
 * Holds one log record as a JSON object plus retry bookkeeping, and can be sent between Android
 * components as a Parcelable. The name-based constructor fills an id, a time in seconds, a
 * process-wide session id and, once EventUploader has a server time, a corrected time, then
 * GlobalParams adds shared fields. The add methods only fill keys that are still absent, so fields
 * set first win. Callers count upload attempts with increaseTryTime and test touchMaxTryTime to
 * stop retrying.
 */
package com.base.log.comman;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.base.IPublic;
import com.base.util.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Parcelable, IPublic {
    static final int MAX_TRY_TIME = 10;
    /**
     * Made once when the class loads, so every event built in the same process carries the same
     * session id.
     */
    static final String SESSION_ID = UUID.randomUUID().toString();

    JSONObject data = new JSONObject();
    int tryTimes = 0;
    long lastTryTime = 0;
    boolean onCheck = false;

    /**
     * If the text does not parse, data stays an empty object, so getUuid returns "" and isValidate
     * is false.
     */
    public Event(String data) {
        try {
            this.data = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true even when the key already existed and nothing changed; JSONObject.putOpt also
     * skips a null value silently.
     */
    public boolean add(String key, Object value) {
        if (StringUtil.isBlank(key)) {
            return false;
        }
        try {
            if (!data.has(key)) {
                data.putOpt(key, value);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public JSONObject getData() {
        return this.data;
    }

    public long getLastTryTime() {
        return lastTryTime;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public String getUuid() {
        try {
            return data.getString("log_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void increaseTryTime(long time) {
        tryTimes++;
        this.lastTryTime = time;
    }

    public boolean isOnCheck() {
        return onCheck;
    }

    public boolean isValidate() {
        return !StringUtil.isBlank(getUuid());
    }

    public void setOnCheck(boolean onCheck) {
        this.onCheck = onCheck;
    }

    /**
     * True after ten increaseTryTime calls; tryTimes starts at 0.
     */
    public boolean touchMaxTryTime() {
        return tryTimes >= MAX_TRY_TIME;
    }

    /**
     * Same first-wins rule as the single-key add; if a JSONException stops the loop, entries
     * handled before it stay in data but false is returned.
     */
    public boolean add(Map<String, Object> entrys) {
        if (entrys == null) {
            return false;
        }
        try {
            Iterator<Entry<String, Object>> iterator = entrys.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, Object> entry = iterator.next();
                if (!data.has(entry.getKey())) {
                    data.putOpt(entry.getKey(), entry.getValue());
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The clock offset is applied to the local time here, e.g. server time 1000, local sync 990
     * and local time 1005 give a server_time of 1015.
     */
    public Event(String name, Context context) {
        try {
            data.putOpt("ev", name);
            data.putOpt("log_id", UUID.randomUUID().toString());
            long millis = LogHelper.currentTimeSeconds();
            data.putOpt("time", String.valueOf(millis));
            data.putOpt("analyze_session_id", SESSION_ID);
            if (EventUploader.getInstance().getServerTime() != 0) {
                long ut = EventUploader.getInstance().getServerTime()
                        - EventUploader.getInstance().getLocalSyncTime() +
                        millis;
                data.putOpt("server_time", String.valueOf(ut));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GlobalParams.applyTo(this);
    }

    /**
     * Only tryTimes and data are written, so lastTryTime and onCheck start over at 0 and false in
     * the recreated event; the order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tryTimes);
        dest.writeString(data.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Reads the int before the string, the same order writeToParcel writes them.
     */
    protected Event(Parcel in) {
        tryTimes = in.readInt();
        try {
            data = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
