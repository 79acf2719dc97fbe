// Stand-in for Huawei AppGallery Connect's settings: overlayWith reads the given JSON stream and
// keeps its values (the Huawei services that would use them are not here).
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {

    private static final AGConnectServicesConfig INSTANCE = new AGConnectServicesConfig();
    JSONObject values = new JSONObject();

    public static AGConnectServicesConfig fromContext(Context context) {
        return INSTANCE;
    }

    public void overlayWith(LazyInputStream stream) {
        InputStream in = stream.get();
        if (in == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            values = new JSONObject(out.toString("UTF-8"));
        } catch (Exception ignored) {
        }
    }
}
