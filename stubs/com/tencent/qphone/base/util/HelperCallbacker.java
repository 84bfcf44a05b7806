// Stand-in for the QQ mobile service framework (MSF): the app's receiver of framework replies.
package com.tencent.qphone.base.util;

public interface HelperCallbacker {
}
