// Stand-in for the ad SDK's login type: which account the user signed in with.
package com.qq.e.comm.constants;

public enum LoginType {
    Unknow, WeiXin, QQ
}
