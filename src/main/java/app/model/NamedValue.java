/*
 * Label and count pair, serialized through JsonModel under the plain field names because neither
 * field is annotated.
 */
package app.model;

public class NamedValue extends JsonModel {

    private String label;

    private int count;

    /**
     * This is the only constructor, so both values must be supplied at creation.
     */
    public NamedValue(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
