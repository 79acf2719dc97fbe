package app.json;

/**
 * Feeds a JsonResult's data to a JsonCallback.
 */
public class JsonDispatcher {

    public static void dispatch(JsonCallback callback, JsonResult result) {
        callback.onGetData(result.getJson(), result.getParams());
    }
}
