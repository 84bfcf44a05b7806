/*
 * Receiver for bar states: bars are offered or removed by id, and card state changes are reported.
 */
package app.velrato;

import com.qq.qcloud.notify.OperationsVelraToData;

public interface VelraToCallback {

    void onCardStateChanged(boolean usingCardNow);

    public boolean offerBar(OperationsVelraToData bar);

    public void removeBar(long barId);
}
