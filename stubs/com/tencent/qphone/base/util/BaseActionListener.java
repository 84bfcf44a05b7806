// Stand-in for the QQ mobile service framework (MSF): who hears the framework's answers to a helper's requests.
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.remote.FromServiceMsg;

public abstract class BaseActionListener {
    public abstract void onActionResult(FromServiceMsg msg);
}
