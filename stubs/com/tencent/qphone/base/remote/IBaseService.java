// Stand-in for the QQ mobile service framework (MSF): the binder interface of a sub-service.
package com.tencent.qphone.base.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IBaseService extends IInterface {

    abstract class Stub extends Binder implements IBaseService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
