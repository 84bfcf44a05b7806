/*
 * Routes sync requests by integer key to lazily created Synchronizer instances, one for each of
 * the keys 1, 2, 3, 10 and 11, and forwards each request to that synchronizer's resync, pull or
 * start. Creating and looking up synchronizers is synchronized on the dispatcher, and reset drops
 * all of them so that the next lookup builds new ones. Keys 2 and 10 give no synchronizer in team
 * mode, and an unknown key gives none; every request method then does nothing. setCallback works
 * apart from the keys and changes a job found in PullDispatcher's job maps.
 */
package app.data;

import com.qq.qcloud.VelneliaApplication;

import java.util.ArrayList;
import java.util.List;

public class TaskDispatcher {
    public final VelneliaApplication application;
    public Synchronizer handlerType1 = null;
    public Synchronizer handlerType2 = null;
    public Synchronizer handlerType3 = null;
    public Synchronizer handlerType10 = null;
    public Synchronizer handlerType11 = null;

    public TaskDispatcher(VelneliaApplication cloudApplication) {
        this.application = cloudApplication;
    }

    public void notify(int type, String action, Object obj) {
    }

    /**
     * Drops the cached synchronizers; the next getHandler builds new ones.
     */
    public synchronized void reset() {
        this.handlerType1 = null;
        this.handlerType2 = null;
        this.handlerType3 = null;
        this.handlerType10 = null;
        this.handlerType11 = null;
    }

    public void sendRequest(int key, String operation, Object reqArg, SyncCallback<String> callback) {
        Synchronizer handler = getHandler(key);
        if (handler != null) {
            handler.resync(operation, null, reqArg, callback);
        }
    }

    public synchronized Synchronizer getHandler(int key) {
        // In team mode, keys 2 and 10 still create and keep their synchronizer but return null, so
        // leaving team mode later hands back that same instance.
        switch (key) {
            case 1:
                if (this.handlerType1 == null) {
                    this.handlerType1 = new DirSynchronizer(this.application);
                }
                return this.handlerType1;
            case 2:
                if (this.handlerType2 == null) {
                    this.handlerType2 = new CategorySynchronizer(this.application);
                }
                if (VelneliaApplication.getInstance().isTeamMode()) {
                    return null;
                }
                return this.handlerType2;
            case 3:
                if (this.handlerType3 == null) {
                    this.handlerType3 = new PhotoSynchronizer(this.application);
                }
                return this.handlerType3;
            case 10:
                if (this.handlerType10 == null) {
                    this.handlerType10 = new NoteSynchronizer(this.application);
                }
                if (VelneliaApplication.getInstance().isTeamMode()) {
                    return null;
                }
                return this.handlerType10;
            case 11:
                if (this.handlerType11 == null) {
                    this.handlerType11 = new DirSyncTaskSynchronizer(this.application);
                }
                return this.handlerType11;
            default:
                return null;
        }
    }

    /**
     * Replaces the callback of the pending sync job with this operation key; a null callback
     * drops it, so the job finishes without telling anyone.
     */
    public void setCallback(int key, String operation, SyncCallback<String> callback) {
        // Looks in the running jobs, then the queued jobs, then the waiting jobs; the first match
        // is the one changed.
        BaseSyncJob job = PullDispatcher.runningJobs.get(operation);
        if (job == null) {
            job = PullDispatcher.queuedJobs.get(operation);
        }
        if (job == null) {
            job = PullDispatcher.waitingJobs.get(operation);
        }
        if (job == null) {
            return;
        }
        if (callback == null) {
            job.callback = null;
        } else {
            // Keeps the job's current handler and passes null as the middle argument.
            job.setCallback(callback, null, job.handler);
        }
    }

    public void request(int key, Object args, SyncCallback<String> callback) {
        Synchronizer handler = getHandler(key);
        if (handler != null) {
            handler.pull(null, args, callback);
        }
    }

    public void requestWithList(int key, String operation, Object reqArg, Object extraArg, SyncCallback<String> callback) {
        Synchronizer handler = getHandler(key);
        if (handler != null) {
            // The single request argument is wrapped in a one-element list, and the start index is
            // 0.
            List<Object> arrayList = new ArrayList<>(1);
            arrayList.add(reqArg);
            handler.start(operation, arrayList, extraArg, callback, 0);
        }
    }

    public void requestWithIndex(int key, String operation, Object reqArg, SyncCallback<String> callback, int index) {
        Synchronizer handler = getHandler(key);
        if (handler != null) {
            // Unlike requestWithList, no list is passed and the caller chooses the index.
            handler.start(operation, null, reqArg, callback, index);
        }
    }
}
