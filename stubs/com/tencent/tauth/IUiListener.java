// Stand-in for the chat app's open SDK: the listener that gets the result of a share to the chat app or its space.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int warning) {
    }
}
