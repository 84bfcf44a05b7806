/*
 * Abstract hooks taking RemoteData: a boolean request check and an int result.
 */
package push;

import android.os.Bundle;

import com.tencent.wns.ipc.RemoteData;

public abstract class RemoteDataCallback {

    public abstract boolean onRequest(RemoteData remoteData, Bundle bundle);

    public abstract void onResult(RemoteData remoteData, int ret);

}
