// Stand-in for the contacts sync SDK's record count observer: gets the result of a cloud record count query.
package com.tencent.qqpim.sdk.accesslayer.interfaces;

import android.os.Message;

public interface IGetRecordNumObserver {
    void getRecordNumFinished(Message msg);
}
