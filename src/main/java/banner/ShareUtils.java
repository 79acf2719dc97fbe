package banner;

/**
 * The banner currently shown; recycle() drops it so that the next banner uses the new config.
 */
public class ShareUtils {
    private static ShareUtils current;

    public static ShareUtils current() {
        return current;
    }

    public void recycle() {
        if (current == this) {
            current = null;
        }
    }
}
