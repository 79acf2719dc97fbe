/*
 * Holds string constants for the rest of the app, each filled in once by StringDecoder.decode
 * inside the static initializer when the class is first used. The first four fields are final and
 * can never change after that. Every field from configValue05 on, including the five event-named
 * ones, is a plain public static field, so any code may overwrite it later and every reader then
 * sees the new value.
 */
package app.constants;

import decoder.StringDecoder;

public class ConfigStrings {

    /**
     * A blank final static field must be assigned exactly once in the static block; dropping or
     * repeating its assignment there is a compile error.
     */
    public static final String configValue01;

    public static final String configValue02;

    public static final String configValue03;

    public static final String configValue04;

    /**
     * From this field on nothing is final, so a later assignment anywhere in the app silently
     * replaces the decoded value for all readers.
     */
    public static String configValue05;

    public static String configValue06;

    public static String configValue07;

    public static String configValue08;

    public static String configValue09;

    public static String configValue10;

    public static String configValue11;

    public static String configValue12;

    public static String configValue13;

    public static String configValue14;

    public static String configValue15;

    public static String configValue16;

    public static String configValue17;

    public static String configValue18;

    public static String configValue19;

    public static String configValue20;

    public static String configValue21;

    public static String configValue22;

    public static String configValue23;

    public static String configValue24;

    public static String configValue25;

    public static String configValue26;

    public static String configValue27;

    public static String configValue28;

    public static String configValue29;

    /**
     * The event-named fields follow the same rules as configValue05 to configValue29: decoded once
     * at class load, then open to reassignment.
     */
    public static String notifyClickEvent;

    public static String pushReceiveEvent;

    public static String firstResumeEvent;

    public static String firstLaunchEvent;

    public static String appStartEvent;

    static {
        // Static initializers run in textual order on the first active use of the class. If any
        // decode call throws, initialization fails with ExceptionInInitializerError and every
        // later access to the class throws NoClassDefFoundError.
        configValue01 = StringDecoder.decode(new byte[]{  }, "");
        configValue02 = StringDecoder.decode(new byte[]{  }, "");
        configValue03 = StringDecoder.decode(new byte[]{  }, "");
        configValue04 = StringDecoder.decode(new byte[]{  }, "");
        configValue05 = StringDecoder.decode(new byte[]{  }, "");

        // The assignments below target non-final fields, so their values are only defaults until
        // some other code overwrites them.
        configValue06 = StringDecoder.decode(new byte[]{  }, "");
        configValue07 = StringDecoder.decode(new byte[]{  }, "");
        configValue08 = StringDecoder.decode(new byte[]{  }, "");
        configValue09 = StringDecoder.decode(new byte[]{  }, "");
        configValue10 = StringDecoder.decode(new byte[]{  }, "");
        configValue11 = StringDecoder.decode(new byte[]{  }, "");
        configValue12 = StringDecoder.decode(new byte[]{  }, "");
        configValue13 = StringDecoder.decode(new byte[]{  }, "");
        configValue14 = StringDecoder.decode(new byte[]{  }, "");
        configValue15 = StringDecoder.decode(new byte[]{  }, "");
        configValue16 = StringDecoder.decode(new byte[]{  }, "");
        configValue17 = StringDecoder.decode(new byte[]{  }, "");
        configValue18 = StringDecoder.decode(new byte[]{  }, "");
        configValue19 = StringDecoder.decode(new byte[]{  }, "");
        configValue20 = StringDecoder.decode(new byte[]{  }, "");
        configValue21 = StringDecoder.decode(new byte[]{  }, "");
        configValue22 = StringDecoder.decode(new byte[]{  }, "");
        configValue23 = StringDecoder.decode(new byte[]{  }, "");
        configValue24 = StringDecoder.decode(new byte[]{  }, "");
        configValue25 = StringDecoder.decode(new byte[]{  }, "");
        configValue26 = StringDecoder.decode(new byte[]{  }, "");
        configValue27 = StringDecoder.decode(new byte[]{  }, "");
        configValue28 = StringDecoder.decode(new byte[]{  }, "");
        configValue29 = StringDecoder.decode(new byte[]{  }, "");
        // These assignments come last, so reading these fields before class initialization has
        // finished would see null.
        notifyClickEvent = StringDecoder.decode(new byte[]{  }, "");
        pushReceiveEvent = StringDecoder.decode(new byte[]{  }, "");
        firstResumeEvent = StringDecoder.decode(new byte[]{  }, "");
        firstLaunchEvent = StringDecoder.decode(new byte[]{  }, "");
        appStartEvent = StringDecoder.decode(new byte[]{  }, "");
    }

}
