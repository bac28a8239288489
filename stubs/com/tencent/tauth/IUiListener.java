// Stand-in for the QQ share SDK (com.tencent.tauth), a sign-in/share service not rebuilt here: the result listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
