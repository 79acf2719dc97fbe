/*
 * Result callback: one string on success, or an error string on failure.
 */
package app.callback2;

public interface StringCallback {
    void onSuccess(String result);
    void onError(String error);
}
