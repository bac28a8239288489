// Stand-in for the QQ share SDK (com.tencent.tauth), a sign-in/share service not rebuilt here: an error report.
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
