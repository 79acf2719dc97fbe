package logging;

/**
 * The ad debug-log switch that AdLogConfig sets.
 */
public class LogSettings {
    public static boolean DEBUG = false;
}
