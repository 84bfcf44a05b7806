// Stand-in for the QQ mobile service framework (MSF): what the framework asks of a sub-service.
package com.tencent.qphone.base;

import android.content.Context;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

public interface SubServiceApi {
    void onCreateService();

    void setSmartContext(Context c);

    Context getSmartContext();

    String getSubServiceName();

    int getVersion();

    void setSubServiceName(String name);

    void setVersion(int version);

    FromServiceMsg onSyncRespMsg(ToServiceMsg request);

    void onToServiceMsg(ToServiceMsg msg);
}
