/*
 * Holds five text fields of one event: value, type, id, name and extra. Each is set through its
 * own setter, and none is read by this class.
 */
package app.model;

public class EventData extends JsonModel {

    private String value;

    private String type;

    private String id;

    private String name;

    private String extra;

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
