package push;

import java.util.Map;

/**
 * Push payload: its type and the notification title and text by locale.
 */
public class PushMessage {

    private String type;

    private Map<String, String> titles;

    private Map<String, String> contents;

    public String getType() {
        return type;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public Map<String, String> getContents() {
        return contents;
    }
}
