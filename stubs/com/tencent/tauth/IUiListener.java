// Stand-in for the QQ open SDK: the listener that gets the result of a share to QQ or Qzone.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int warning) {
    }
}
