/*
 * Base for bar states, holding the callback they report to and the bar they last built.
 */
package app.velrato;

import com.qq.qcloud.notify.OperationsVelraToData;

public abstract class VelraToState implements VelraToProvider {

    public VelraToCallback barCallback;

    public OperationsVelraToData bar;

    public VelraToState(VelraToCallback callback) {
        barCallback = callback;
    }
}
