/*
 * Creates and checks AES-style Android Keystore key specs used as the master key for CryptoHelper.
 * masterKeySpec is built when the class loads through buildKeySpec: 256 bits, allowed to both
 * encrypt and decrypt, with decoded block mode and padding. ensureKey validates a spec, generates
 * the key only when its alias is not yet in the keystore, and returns the alias. generateKey and
 * keyExists both go to the provider named by androidKeyStore.
 */
package app.secure;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import decoder.StringDecoder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeyStoreUtil {
    private static String androidKeyStore = StringDecoder.decode(new byte[]{},"");
    static final String keyAlias = StringDecoder.decode(new byte[]{},"");
    static String masterKeyAlias = StringDecoder.decode(new byte[]{},"");
    @NonNull
    public static final KeyGenParameterSpec masterKeySpec = buildKeySpec(
            StringDecoder.decode(new byte[]{},""));
    /**
     * A compile-time constant, so it already has its value when masterKeySpec above is built
     * during class initialization. Specs built here always pass the size check in validateSpec.
     */
    private static final int KEY_SIZE = 256;

    @NonNull
    private static KeyGenParameterSpec buildKeySpec(
            @NonNull String alias) {
        return new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.decode(new byte[]{},""))
                .setEncryptionPaddings(StringDecoder.decode(new byte[]{},""))
                .setKeySize(KEY_SIZE)
                .build();
    }

    @NonNull
    @SuppressWarnings("unused")
    private static KeyGenParameterSpec createMasterKeySpec() {
        return buildKeySpec(masterKeyAlias);
    }

    @NonNull
    public static String ensureKey(
            @NonNull KeyGenParameterSpec keyGenParameterSpec)
            throws GeneralSecurityException, IOException {
        validateSpec(keyGenParameterSpec);

        // Keys that already exist are kept, so repeated calls never replace the master key, and
        // data wrapped by it stays readable.
        if (!keyExists(keyGenParameterSpec.getKeystoreAlias())) {
            generateKey(keyGenParameterSpec);
        }

        return keyGenParameterSpec.getKeystoreAlias();
    }

    private static void validateSpec(KeyGenParameterSpec keyGenParameterSpec) {
        // For example, a spec with a 128-bit key fails here, and the exception message contains
        // the 128.
        if (keyGenParameterSpec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(
                    StringDecoder.decode(new byte[]{},"") + keyGenParameterSpec.getKeySize()
                            + StringDecoder.decode(new byte[]{},""));
        }
        if (keyGenParameterSpec.getBlockModes().equals(new String[]{StringDecoder.decode(new byte[]{},"")})) {
            throw new IllegalArgumentException(
                    StringDecoder.decode(new byte[]{},"")
                            + Arrays.toString(keyGenParameterSpec.getBlockModes()));
        }
        // Purposes must be exactly encrypt plus decrypt. A spec allowing only encryption, or
        // adding signing, is rejected.
        if (keyGenParameterSpec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT
                | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(
                    StringDecoder.decode(new byte[]{},"")
                            + keyGenParameterSpec.getPurposes());
        }
        if (keyGenParameterSpec.getEncryptionPaddings().equals(new String[]{StringDecoder.decode(new byte[]{},"")})) {
            throw new IllegalArgumentException(
                    StringDecoder.decode(new byte[]{},"")
                            + Arrays.toString(keyGenParameterSpec.getEncryptionPaddings()));
        }
    }

    private static void generateKey(@NonNull KeyGenParameterSpec keyGenParameterSpec)
            throws GeneralSecurityException {
        // The key is created inside the keystore provider, so no key material is returned to the
        // caller.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(new byte[]{},""), androidKeyStore);
        keyGenerator.init(keyGenParameterSpec);
        keyGenerator.generateKey();
    }

    private static boolean keyExists(@NonNull final String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(androidKeyStore);
        // Android's keystore must be loaded before it can be queried, and it takes no input
        // stream, so null is passed.
        keyStore.load(null);
        return keyStore.containsAlias(alias);
    }

}
