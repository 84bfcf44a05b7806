/*
 * Callable base for sync work that yields an L2CResult for the item identified by id.
 */
package app.l2c;

import com.qq.qcloud.VelneliaApplication;

import java.util.concurrent.Callable;

public abstract class L2CTask implements Callable<L2CResult> {
    public VelneliaApplication app;

    public long id;

    public L2CTask(VelneliaApplication app, long id) {
        this.app = app;
        this.id = id;
    }
}
