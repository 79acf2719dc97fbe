/*
 * Callback pair that reports a source string and its replacement when one is put or removed.
 */
package app.callback2;

public interface PairCallback {
    void onPut(String source, String replace);
    void onRemove(String source, String replace);
}
