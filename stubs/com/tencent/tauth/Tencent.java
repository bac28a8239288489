// Stand-in for the QQ share SDK (com.tencent.tauth), a sign-in/share service not rebuilt here: no QQ is present,
// so every share reports to its listener that it did not happen.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ分享不可用"));
    }
}
