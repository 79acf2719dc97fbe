package app.model;

import java.util.List;

public class AppListData extends JsonModel {

    private List<NamedValue> items;

    public List<NamedValue> getItems() {
        return items;
    }

    public void setItems(List<NamedValue> items) {
        this.items = items;
    }

}
