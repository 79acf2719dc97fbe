package app.adconfig;

import com.zalmemex.cards.mergecard.App;

import app.install.AnalyticsHelper;
import app.lifecycle.MainController;
import app.model.EventData;

import decoder.StringDecoder;

public class EventReporter {

    /**
     * 事件上报
     * @param value value
     * @param type type
     * @param id id
     * @param name name
     * @param extra extra
     */
    public static void reportEvent(String value, String type, String id, String name, String extra) {
        EventData eventData = new EventData();
        eventData.setValue(value);
        eventData.setType(type);
        eventData.setId(id);
        eventData.setName(name);
        eventData.setExtra(extra);

        // 事件上报
        AnalyticsHelper.onEvent(App.instance, type + StringDecoder.decode(new byte[]{}, "") + extra, value);
        MainController.callback.adEvent(eventData.toString());
    }

}
