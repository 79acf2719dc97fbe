package primitives;

import java.security.GeneralSecurityException;

/**
 * A message authentication code; verifyMac throws when the tag does not match the data.
 */
public interface MacFunction {
    byte[] computeMac(byte[] data) throws GeneralSecurityException;

    void verifyMac(byte[] mac, byte[] data) throws GeneralSecurityException;
}
