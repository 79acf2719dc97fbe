package command;

import java.util.Map;

import task.CommandRequest;

/**
 * Start info of an event report: the event's name and parameters.
 */
public class EventRequest extends CommandRequest {
    private final String eventName;
    private final Map eventParams;

    public EventRequest(String eventName, Map eventParams) {
        super(null);
        this.eventName = eventName;
        this.eventParams = eventParams;
    }

    public String getEventName() {
        return eventName;
    }

    public Map getEventParams() {
        return eventParams;
    }
}
