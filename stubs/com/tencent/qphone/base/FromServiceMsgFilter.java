// Stand-in for the QQ mobile service framework (MSF): a filter a sub-service sets on the replies of its messages.
package com.tencent.qphone.base;

public interface FromServiceMsgFilter {
}
