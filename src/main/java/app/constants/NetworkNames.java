/*
 * Four final network name constants, each decoded once by StringDecoder.decode when the class is
 * first initialized and fixed after that.
 */
package app.constants;

import decoder.StringDecoder;

public class NetworkNames {

    public static final String fyberNetwork;

    public static final String ironSourceNetwork;

    public static final String mobPowerNetwork;

    public static final String networkKey4;

    static {
        fyberNetwork = StringDecoder.decode(new byte[]{  }, "");
        ironSourceNetwork = StringDecoder.decode(new byte[]{  }, "");
        mobPowerNetwork = StringDecoder.decode(new byte[]{  }, "");
        networkKey4 = StringDecoder.decode(new byte[]{  }, "");
    }

}
