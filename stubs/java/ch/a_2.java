// Stand-in under an obfuscated name for Tink's AndroidKeysetManager (tink-android): hands on to the
// served package, which keeps the keyset in shared preferences under an Android Keystore master key.
package ch;

import android.content.Context;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class a_2 {
    private final AndroidKeysetManager manager;

    private a_2(AndroidKeysetManager manager) {
        this.manager = manager;
    }

    public synchronized KeysetHandle oJ() throws GeneralSecurityException {
        return manager.getKeysetHandle();
    }

    public static final class a_3 {
        private final AndroidKeysetManager.Builder builder = new AndroidKeysetManager.Builder();

        public a_3 i(KeyTemplate template) {
            builder.withKeyTemplate(template);
            return this;
        }

        public a_3 f(Context context, String keysetName, String prefFileName) throws IOException {
            builder.withSharedPref(context, keysetName, prefFileName);
            return this;
        }

        public a_3 bV(String masterKeyUri) {
            builder.withMasterKeyUri(masterKeyUri);
            return this;
        }

        public a_2 pe() throws GeneralSecurityException, IOException {
            return new a_2(builder.build());
        }
    }
}
