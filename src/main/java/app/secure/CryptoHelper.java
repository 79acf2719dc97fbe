/*
 * Encrypts and decrypts strings with a Tink AEAD primitive. Its keyset is stored in shared
 * preferences named after the package and wrapped by an Android Keystore master key. getInstance
 * builds one shared instance lazily. The constructor registers the AEAD key types, makes sure the
 * master key exists through KeyStoreUtil.ensureKey, and then loads or creates the keyset.
 * Ciphertext is returned as Base64 text, and the salt is used as associated data, so decryption
 * needs the same salt that was used for encryption.
 */
package app.secure;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import app.keys.KeyTemplates;
import decoder.StringDecoder;
import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

@RequiresApi(api = Build.VERSION_CODES.M)
public class CryptoHelper {
    private static final String cipherKeyAlias = StringDecoder.decode(new byte[]{},"");
    private static final String cipherFileName = StringDecoder.decode(new byte[]{},"");
    private final String packageName;
    private static CryptoHelper instance = null;

    private final Aead aead;

    /**
     * Synchronized so that concurrent first calls build only one instance. If the constructor
     * throws, instance stays null and the next call tries again.
     */
    public static synchronized CryptoHelper getInstance(Context context)
            throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new CryptoHelper(context);
        }
        return instance;
    }

    private CryptoHelper(Context context) throws GeneralSecurityException, IOException {

        // Registration must come before the keyset is built, so that the key type in the template
        // is known to Tink.
        AeadConfig.register();
        this.packageName = context.getPackageName();

        // The alias returned by ensureKey is added after a decoded prefix to form the master key
        // URI given to the keyset manager.
        String masterKeyUri = StringDecoder.decode(new byte[]{},"")
                + KeyStoreUtil.ensureKey(KeyStoreUtil.masterKeySpec);

        this.aead = new AndroidKeysetManager.Builder()
                .withKeyTemplate(KeyTemplates.template.getKeyTemplate())
                .withSharedPref(context, StringDecoder.decode(new byte[]{},"") + context.getPackageName(), StringDecoder.decode(new byte[]{},"") + context.getPackageName())
                .withMasterKeyUri(masterKeyUri)
                .build()
                .getKeysetHandle()
                .getPrimitive(Aead.class);
    }

    public String encryptString(String value, String salt) throws GeneralSecurityException {
        byte[] plaintext = value.getBytes(StandardCharsets.UTF_8);
        byte[] ciphertext = aead.encrypt(plaintext,
                TextUtils.isEmpty(salt) ? null : salt.getBytes(StandardCharsets.UTF_8));
        return Base64.encode(ciphertext);
    }

    public String decryptString(String cipherText, String salt) throws GeneralSecurityException {
        byte[] ciphertext = Base64.decode(cipherText, 0);
        // Tink throws GeneralSecurityException when the salt differs from the one used to encrypt,
        // or when the ciphertext has been altered.
        ByteBuffer plaintext = ByteBuffer.wrap(aead.decrypt(ciphertext,
                TextUtils.isEmpty(salt) ? null : salt.getBytes(StandardCharsets.UTF_8)));
        return StandardCharsets.UTF_8.decode(plaintext).toString();
    }
}
