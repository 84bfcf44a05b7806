/*
 * Keeps in-memory lists of QbossData for a fixed set of app ids. At creation it fills them from a
 * local database, and on demand it refreshes them through backend request steps. onCreate builds
 * three concurrent maps keyed by app id, then runs an init sequence that prepares the maps and
 * loads stored data; every listener is notified afterwards. refreshIds queues one request step per
 * eligible id on a shared StepQueue. Each finished step notifies that id's listeners, and when the
 * queue ends the affected lists are written back to the database. A per-id flag decides which ids
 * a non-forced refresh skips: it is set after a successful request and cleared when exposure
 * counts are applied.
 */
package com.qq.qcloud.qboss;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.splash.task.chain.SequentialStepChain;
import com.qq.qcloud.activity.splash.task.chain.StepQueue;
import com.qq.qcloud.activity.splash.task.chain.base.Step;
import com.qq.qcloud.activity.splash.task.chain.base.StepCallback;
import com.qq.qcloud.business.BaseService;
import com.qq.qcloud.qboss.db.QbossDatabase;
import com.qq.qcloud.qboss.model.QbossData;
import com.qq.qcloud.qboss.step.LoadFromDbStep;
import com.qq.qcloud.qboss.step.PrepareMapsStep;
import com.qq.qcloud.qboss.step.QbossRequestStep;
import com.qq.qcloud.qboss.step.QuaternaryRequestStep;
import com.qq.qcloud.qboss.step.SaveToDbStep;
import com.qq.qcloud.qboss.step.SecondaryRequestStep;
import com.qq.qcloud.qboss.step.TertiaryRequestStep;
import com.qq.qcloud.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class QbossService extends BaseService {
    /**
     * PRIMARY_APP_IDS is the union of the other three lists and is filled in the static block
     * below. Every "all" operation iterates it, while the other three lists only decide which
     * request step type an id gets in refreshIds.
     */
    private static final List<Integer> PRIMARY_APP_IDS = new ArrayList<>();
    private static final List<Integer> SECONDARY_APP_IDS = new ArrayList<>();
    private static final List<Integer> TERTIARY_APP_IDS = new ArrayList<>();
    private static final List<Integer> QUATERNARY_APP_IDS = new ArrayList<>();

    static {
        SECONDARY_APP_IDS.add(2765);
        SECONDARY_APP_IDS.add(2766);

        TERTIARY_APP_IDS.add(2428);

        QUATERNARY_APP_IDS.add(354);

        // The addAll order fixes PRIMARY_APP_IDS as 2765, 2766, 2428, 354. getAllData concatenates
        // lists in this order, and notifyAllListeners visits ids in this order.
        PRIMARY_APP_IDS.addAll(SECONDARY_APP_IDS);
        PRIMARY_APP_IDS.addAll(TERTIARY_APP_IDS);
        PRIMARY_APP_IDS.addAll(QUATERNARY_APP_IDS);
    }

    private QbossDatabase database;
    private Map<Integer, List<QbossData>> dataByAppId; // 取出的有数据
    /**
     * True means a request for that id succeeded and updateExposeData has not yet cleared it;
     * refreshIds skips ids whose flag is true unless forced.
     */
    private Map<Integer, AtomicBoolean> updatingFlags;
    /**
     * addListener only appends to a list already present here, so a listener for an id without an
     * entry is not kept.
     */
    private Map<Integer, CopyOnWriteArrayList<DataCallback>> listenersByAppId;
    private InitSequence initSequence;
    /**
     * One queue is reused by every refresh, and its listener is called after each request step
     * finishes.
     */
    private StepQueue updateTask;

    @Override
    public void onCreate() {
        super.onCreate();

        database = new QbossDatabase(VelneliaApplication.getInstance());

        // These maps are handed to the init steps, so they must exist before initSequence is built
        // below.
        dataByAppId = new ConcurrentHashMap<>();
        updatingFlags = new ConcurrentHashMap<>();
        listenersByAppId = new ConcurrentHashMap<>();

        // PrepareMapsStep runs first, and LoadFromDbStep runs only if the first step reports
        // success.
        initSequence = new InitSequence(
                new PrepareMapsStep(listenersByAppId, updatingFlags, dataByAppId, PRIMARY_APP_IDS),
                new LoadFromDbStep(database, dataByAppId)
        );

        updateTask = new StepQueue();
        // The listener must be attached before any refresh runs so that each finished request step
        // notifies that id's listeners.
        updateTask.setStepListener(new RequestResultListener());

        // The init result is ignored, so listeners are notified after success or failure alike;
        // ids without data deliver empty lists.
        initSequence.execute(new StepCallback() {
            @Override
            public void onResult(boolean result) {
                boolean noData = QbossService.this.getAllData().isEmpty();
                if (noData) {
                    LogUtil.info("QbossService", "init done, no qboss data");
                } else {
                    LogUtil.info("QbossService", "init done, qboss data exist");
                }

                QbossService.this.notifyAllListeners();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (initSequence != null) {
            initSequence.cancel();
        }
        if (updateTask != null) {
            updateTask.cancel();
        }
        if (database != null) {
            database.close();
        }

        // The maps are cleared only after the steps are cancelled and the database is closed, so
        // later notifications find no listeners.
        listenersByAppId.clear();
        updatingFlags.clear();
        dataByAppId.clear();
    }


    public void addListenerForAll(DataCallback listener) {
        if (listener == null) {
            return;
        }
        for (int i : PRIMARY_APP_IDS) {
            addListener(i, listener);
        }
    }

    public void addListener(@QbossAppIdType int appId, DataCallback listener) {
        if (listener != null) {
            CopyOnWriteArrayList<DataCallback> list = listenersByAppId.get(appId);
            if (list != null) {
                // addIfAbsent keeps one entry per listener per id, so adding the same listener
                // twice still gives a single callback.
                list.addIfAbsent(listener);
            }
        }
    }


    public void removeListenerForAll(DataCallback listener) {
        if (listener == null) {
            return;
        }
        for (int i : PRIMARY_APP_IDS) {
            removeListener(i, listener);
        }
    }

    public void removeListener(@QbossAppIdType int appId, DataCallback listener) {
        if (listener != null) {
            CopyOnWriteArrayList<DataCallback> list = listenersByAppId.get(appId);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public boolean isInitIdle() {
        // This is false before onCreate and while init runs. It turns true once init finishes or
        // is cancelled.
        return initSequence != null && !initSequence.isRunning();
    }

    public void updateExposeData(QbossData data, int add_show, int add_click, int add_shut) {
        if (data == null) {
            return;
        }
        LogUtil.verbose("QbossService", "update expose data, show: " + add_show + ", click: " + add_click
                + ", shut: " + add_shut);
        // indexOf matches by QbossData.equals, and the counts are added to the element stored in
        // the map. The updating flag is cleared only when that element is found.
        if (dataByAppId.containsKey(data.appId)) {
            List<QbossData> updateList = dataByAppId.get(data.appId);
            int index = updateList.indexOf(data);
            if (index >= 0) {
                QbossData d = updateList.get(index);
                d.addClickCount(add_click);
                d.addShowCount(add_show);
                d.addShutCount(add_shut);

                // 处理完才可以解除锁定
                setUpdating(data.appId, false);
            } else {
                LogUtil.error("QbossService", "expose data drop");
            }
        } else {
            LogUtil.error("QbossService", "invalid qboss app id");
        }
    }

    public List<QbossData> getAllData() {
        // The outer list is new on each call but holds the stored elements; ids without data
        // contribute nothing, so the result can be empty.
        List<QbossData> allData = new ArrayList<>();
        for (int id : PRIMARY_APP_IDS) {
            allData.addAll(getDataByAppId(id));
        }
        return allData;
    }

    public List<QbossData> getDataByAppId(@QbossAppIdType int appId) {
        List<QbossData> list = dataByAppId.get(appId);
        if (list == null) {
            return new ArrayList<>();
        }
        // This returns the map's own list, so changes by callers change stored data. A missing id
        // gets a fresh empty list that is not stored.
        return list;
    }

    public boolean isUpdating(int appId) {
        return readUpdatingFlag(appId);
    }

    /**
     * 对qboss所有的广告进行同步
     *
     * @param forceRefresh 是否强制刷新
     */
    public void refreshAll(boolean forceRefresh) {
        // This runs one pass over PRIMARY_APP_IDS, so the same skip rules as refreshIds apply to
        // each id.
        refreshIds(PRIMARY_APP_IDS, forceRefresh);
    }

    public void refresh(@QbossAppIdType int appId, boolean forceRefresh) {
        // A single id is wrapped in a new list so it takes the same path as a batch.
        List<Integer> appIds = new ArrayList<>();
        appIds.add(appId);
        refreshIds(appIds, forceRefresh);
    }

    /**
     * 对qboss某些广告位进行同步
     *
     * @param ids          广告位id
     * @param forceRefresh 是否强制刷新
     */
    public void refreshIds(@QbossAppIdType final List<Integer> ids, boolean forceRefresh) {
        if (ids == null) {
            return;
        }

        // Example: with ids [2765, 2428], 2765 flagged as updating and forceRefresh false, tempIds
        // becomes [2428]. With forceRefresh true, both ids are kept.
        final List<Integer> tempIds = new ArrayList<>();
        for (int appId : ids) {
            if (forceRefresh || !isUpdating(appId)) {
                tempIds.add(appId);
            }
        }

        if (tempIds.isEmpty()) {
            // When every id was filtered out, nothing is requested, but all PRIMARY_APP_IDS are
            // saved, not only the requested ones.
            saveToDb(PRIMARY_APP_IDS);
        } else {
            // A refresh that arrives while the queue runs is dropped entirely, forced or not, and
            // nothing is saved for it.
            if (updateTask.isRunning()) {
                LogUtil.error("QbossService", "update online is running");
                return;
            }
            LogUtil.verbose("QbossService", "needSyncIds: " + Arrays.toString(tempIds.toArray())
                    + ",force refresh: " + forceRefresh);
            updateTask.cancel();

            for (int appId : tempIds) {
                // Ids are checked in the order tertiary, secondary, quaternary. An id in none of
                // these lists adds no step. Each step gets the map's live list for its id, or null
                // if the id has no entry.
                if (TERTIARY_APP_IDS.contains(appId)) {
                    updateTask.addStep(new TertiaryRequestStep(dataByAppId.get(appId)));
                } else if (SECONDARY_APP_IDS.contains(appId)) {
                    updateTask.addStep(new SecondaryRequestStep(dataByAppId.get(appId), appId));
                } else if (QUATERNARY_APP_IDS.contains(appId)) {
                    updateTask.addStep(new QuaternaryRequestStep(dataByAppId.get(appId), appId));
                }
            }
            updateTask.execute(new StepCallback() {
                @Override
                public void onResult(boolean result) {
                    LogUtil.verbose("QbossService",
                            Arrays.toString(tempIds.toArray()) + " request backend, all result " + result);

                    // This save runs whatever the result was and covers only the ids that were
                    // queued.
                    saveToDb(tempIds);
                }
            });
        }
    }

    private void setUpdating(@QbossAppIdType int appId, boolean isUpdating) {
        // This is a no-op for an id without a flag entry.
        AtomicBoolean flag = updatingFlags.get(appId);
        if (flag != null) {
            flag.set(isUpdating);
        }
    }

    private boolean readUpdatingFlag(@QbossAppIdType int appId) {
        // An id without a flag entry counts as not updating, so refreshIds never skips it.
        if (updatingFlags.get(appId) != null) {
            return updatingFlags.get(appId).get();
        }
        return false;
    }

    private void saveToDb(@QbossAppIdType final List<Integer> appIds) {
        if (appIds == null) {
            return;
        }
        SparseArray<List<QbossData>> allData = new SparseArray<>();
        // Ids without stored data are written as fresh empty lists.
        for (int id : appIds) {
            allData.put(id, getDataByAppId(id));
        }
        SaveToDbStep saveTask = new SaveToDbStep(database, allData);
        saveTask.execute(new StepCallback() {
            @Override
            public void onResult(boolean result) {
                LogUtil.verbose("QbossService", Arrays.toString(appIds.toArray()) + " save to db " + result);
            }
        });
    }

    private void notifyAllListeners() {
        for (int i : PRIMARY_APP_IDS) {
            notifyListeners(i);
        }
    }

    private void notifyListeners(@QbossAppIdType int appId) {
        List<DataCallback> list = listenersByAppId.get(appId);
        if (list == null) {
            return;
        }
        for (DataCallback callback : list) {
            // Each callback receives the live stored list, which is looked up again for every
            // callback.
            callback.onDataChanged(appId, getDataByAppId(appId));
        }
    }

    /**
     * Runs after each step in updateTask. Steps that are not QbossRequestStep are ignored.
     */
    private class RequestResultListener extends SequentialStepChain.StepListener {
        @Override
        public void onStepFinished(Step request, boolean success) {
            super.onStepFinished(request, success);
            if (request instanceof QbossRequestStep) {
                int appId = ((QbossRequestStep) request).getAppId();
                LogUtil.verbose("QbossService", appId + " request backend: " + success);
                if (success) {
                    // After a success, non-forced refreshes skip this id until updateExposeData
                    // clears the flag. A failure leaves the flag unchanged.
                    setUpdating(appId, true);
                }
                // 每一次refresh都会通知, 传回的数据有可能是刚从db取出来,但是没有新数据
                notifyListeners(appId);
            }
        }
    }

    public interface DataCallback {
        void onDataChanged(@QbossAppIdType int appId, List<QbossData> data);
    }


    /**
     * This adapter drops the app id and forwards only the data list.
     */
    public static abstract class AbstractDataCallback implements DataCallback {
        @Override
        public void onDataChanged(@QbossAppIdType int appId, List<QbossData> data) {
            onDataReceived(data);
        }

        public abstract void onDataReceived(List<QbossData> data);
    }

    public @interface QbossAppIdType {
    }

    /**
     * Runs two steps in order and starts the second only when the first reports success. The
     * running flag stops a second execute from overlapping.
     */
    private static class InitSequence implements Step {

        private Step step1;
        private Step step2;
        private AtomicBoolean running = new AtomicBoolean(false);

        public InitSequence(Step step1, Step step2) {
            this.step1 = step1;
            this.step2 = step2;
        }

        public boolean isRunning() {
            return running.get();
        }

        @Override
        public void execute(@NonNull final StepCallback callback) {
            // If either step is null, this returns without calling the callback, so the caller's
            // onResult never fires.
            if (step1 == null || step2 == null) {
                return;
            }
            // compareAndSet lets only one execute start. A concurrent call logs and returns
            // without calling its callback.
            if (!running.compareAndSet(false, true)) {
                LogUtil.error("QbossService", "init step is running");
                return;
            }

            step1.execute(new StepCallback() {
                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        // The flag is cleared before the callback so that isInitIdle already
                        // reports true inside it.
                        running.set(false);
                        callback.onResult(false);
                    } else {
                        step2.execute(new StepCallback() {
                            @Override
                            public void onResult(boolean result) {
                                running.set(false);
                                callback.onResult(result);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // Both steps are asked to cancel and the flag is reset; the callback is not called
            // from here.
            if (step1 != null) {
                step1.cancel();
            }
            if (step2 != null) {
                step2.cancel();
            }
            running.set(false);
        }
    }
}
