// Stand-in for Tencent push's operation callback; d = success, a = failure (the names the
// shipped SDK's obfuscation left).
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void d(Object data, int flag);

    void a(Object data, int errCode, String msg);
}
