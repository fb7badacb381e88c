// Stand-in for the QQ Open SDK (com.tencent.tauth, not served): only the members this code calls.
// A plain stand-in: QQ is never available, so a login reports an error to its listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
