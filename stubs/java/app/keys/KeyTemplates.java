// Stand-in for AndroidX Security's value-encryption scheme (renamed into app.keys in this build):
// names the served Tink key template that the keyset is made with.
package app.keys;

import com.google.crypto.tink.KeyTemplate;

import java.security.GeneralSecurityException;

public enum KeyTemplates {
    template("AES256_GCM");

    private final String tinkTemplateName;

    KeyTemplates(String tinkTemplateName) {
        this.tinkTemplateName = tinkTemplateName;
    }

    public KeyTemplate getKeyTemplate() throws GeneralSecurityException {
        return com.google.crypto.tink.KeyTemplates.get(tinkTemplateName);
    }
}
