// Stand-in for QQ Connect (com.tencent.tauth.IUiListener): the answer of a QQ Connect call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
