// Stand-in for the QQ open SDK (not served): the listener a QQ share reports to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
