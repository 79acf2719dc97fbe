/*
 * Holds two string constants that StringDecoder builds from byte arrays when the class loads.
 */
package stats;

import decoder.StringDecoder;

public class STA {

    public static final String directorInitNewUserTime = StringDecoder.decode(new byte[]{  }, "");

    public static final String directorInitTime = StringDecoder.decode(new byte[]{  }, "");

}
