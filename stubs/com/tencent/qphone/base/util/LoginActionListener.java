// Stand-in for the QQ mobile service framework (MSF): who hears how a sign-in request went.
package com.tencent.qphone.base.util;

public interface LoginActionListener {
    void onLoginFailed(String uin, int code, String message);
}
