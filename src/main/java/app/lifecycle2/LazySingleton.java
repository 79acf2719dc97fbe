/*
 * Creates the value lazily with double-checked locking, so get calls create at most once per
 * holder; volatile publishes it, and the lock object is shared by every subclass.
 */
package app.lifecycle2;

public abstract class LazySingleton<T> {
    private volatile T instance;

    public final T get() {
        if (instance == null) {
            synchronized (LazySingleton.class) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }

    abstract T create();
}
