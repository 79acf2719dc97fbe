// Stand-in under an obfuscated name for Tink's Aead primitive (served Tink package).
package cb;

import com.google.crypto.tink.Aead;

public interface a_2 extends Aead {
}
