/*
 * Holder for a list of NamedValue items and a list of AppInfo, rendered as JSON by JsonModel.
 */
package app.model;

import app.info.AppInfo;

import java.util.List;

public class AppListData extends JsonModel {

    private List<NamedValue> items;

    private List<AppInfo> appList;

    public List<NamedValue> getItems() {
        return items;
    }

    public void setItems(List<NamedValue> items) {
        this.items = items;
    }

    /**
     * appList has no getter, so it can be read back only through the JSON from toString.
     */
    public void setAppList(List<AppInfo> appList) {
        this.appList = appList;
    }

}
