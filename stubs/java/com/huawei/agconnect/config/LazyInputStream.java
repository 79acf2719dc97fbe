// Stand-in for Huawei AppGallery Connect's lazily opened settings stream; get(Context) opens it.
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {

    private final Context context;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);

    InputStream get() {
        return get(context);
    }
}
