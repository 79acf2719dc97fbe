/*
 * Event id constants, each decoded once by StringDecoder when the class first loads.
 */
package app.constants;

import decoder.StringDecoder;

public class EventIds {

    public static final String EVENT_DESTROY = StringDecoder.decode(new byte[]{  }, "");

    public static final String EVENT_DEVICE_ABI = StringDecoder.decode(new byte[]{  }, "");

}
