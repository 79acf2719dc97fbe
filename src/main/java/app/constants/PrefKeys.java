/*
 * Five final key strings, including ones named for invite code, error reporting, Firebase token
 * and advertising IDs, each decoded once by StringDecoder.decode during class initialization and
 * never reassigned.
 */
package app.constants;

import decoder.StringDecoder;

public class PrefKeys {

    public static final String inviteCodeKey;
    public static final String KEY_REPORT_ERROR;
    public static final String firebaseTokenKey;
    public static final String googleAidKey;
    public static final String idfaKey;

    static {
        inviteCodeKey = StringDecoder.decode(new byte[]{  }, "");
        KEY_REPORT_ERROR = StringDecoder.decode(new byte[]{  }, "");
        firebaseTokenKey = StringDecoder.decode(new byte[]{  }, "");
        googleAidKey = StringDecoder.decode(new byte[]{  }, "");
        idfaKey = StringDecoder.decode(new byte[]{  }, "");
    }

}
