// Stand-in for Huawei AppGallery Connect's lazily opened settings stream; cU opens it (the name
// the shipped SDK's obfuscation left).
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {

    private final Context context;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream cU(Context context);

    InputStream get() {
        return cU(context);
    }
}
