/*
 * Collects file, group and group-id change events, gives each a version, and fans them out to
 * observers keyed by category, parent id, group id or one all-groups key. Listener methods only
 * enqueue Operation objects. The DispatchLoop thread started by start() takes them and records
 * each accepted change in a bounded recent list. It also groups each change by key and operation
 * into pendingChanges when that key has observers, and flushes those groups about every 200 ms. An
 * observer registered with a non-negative version gets a replay of recent changes from that
 * version on, or onRefresh if they were evicted.
 */
package app.datachange;

import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import datachange.DataCache;
import datachange.DataDownloader;
import datachange.DataSync;
import datachange.DataUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DataChangeNotifier implements DataObserverRegistry, FileChangeListener,
		GroupIdChangeListener, GroupChangeListener, DataCache, DataSync, DataUploader, DataDownloader {

	/**
	 * Largest number of entries kept in recentChanges; when it is passed, the oldest entry is
	 * evicted and minVersion advances.
	 */
	private final static int CACHED_MAX = 50;
	/**
	 * Milliseconds between flushes of pendingChanges, and the longest the loop waits for a new
	 * operation while groups are pending.
	 */
	private final static int DELAYTIME = 200;

	public final LinkedBlockingQueue<Operation> queue = new LinkedBlockingQueue<Operation>();
	public final DispatchLoop dispatcher = new DispatchLoop(queue);

	/**
	 * Entry i carries version minVersion + i; recordRecent keeps currentVersion - minVersion equal
	 * to the list size.
	 */
	public final LinkedList<KeyedChange> recentChanges = new LinkedList<KeyedChange>();

	/**
	 * One group of cloud keys per data key and operation, waiting for the next flush; pendingCount
	 * counts the groups.
	 */
	public final HashMap<ChangeKey, PendingChanges> pendingChanges = new HashMap<ChangeKey, PendingChanges>();

	public final ConcurrentHashMap<DataKey, CopyOnWriteArrayList<DataChangeObserver>> observers = new ConcurrentHashMap<DataKey, CopyOnWriteArrayList<DataChangeObserver>>();

	/**
	 * minVersion is the version of the oldest kept change and currentVersion is one past the
	 * newest; recordRecent only ever increments them.
	 */
	public volatile int minVersion = 0;
	public volatile int currentVersion = 0;
	public volatile int pendingCount = 0;

	private final SparseArray<Object> cachedData = new SparseArray<Object>();

	public void start() {
		new Thread(dispatcher, "DBDataNotifyCenter").start();
	}

	@Override
	public Object get(int key) {
		synchronized (cachedData) {
			return cachedData.get(key);
		}
	}

	@Override
	public void put(int key, Object value) {
		synchronized (cachedData) {
			cachedData.put(key, value);
		}
	}

	public void clearObservers() {
        observers.clear();
    }

	@Override
	public void fileAdded(String parentId, String categoryKey, String cloudKey) {
		queue.offer(new FileChange(Operation.CLOUD_ADD, parentId, categoryKey, cloudKey));
	}

	@Override
	public void fileDeleted(String parentId, String categoryKey, String cloudKey) {
		queue.offer(new FileChange(Operation.CLOUD_DELETE, parentId, categoryKey, cloudKey));
	}

	/** The item left its folder: the same notice as fileDeleted. */
	public void remove(String parentId, String categoryKey, String cloudKey) {
		fileDeleted(parentId, categoryKey, cloudKey);
	}

	public void removeItem(String parentId, String categoryKey, String cloudKey) {
		fileDeleted(parentId, categoryKey, cloudKey);
	}

	@Override
	public void fileModified(String parentId, String categoryKey, String cloudKey) {
		queue.offer(new FileChange(Operation.CLOUD_MODIFY, parentId, categoryKey, cloudKey));
	}

	@Override
	public void groupAdded(String cloudKey) {
		queue.offer(new GroupChange(Operation.CLOUD_ADD, cloudKey));
	}

	@Override
	public void groupIdDeleted(String groupId, String cloudKey) {
		queue.offer(new GroupIdChange(Operation.CLOUD_DELETE, groupId, cloudKey));
	}

	@Override
	public void groupDeleted(String cloudKey) {
		queue.offer(new GroupChange(Operation.CLOUD_DELETE, cloudKey));
	}

	@Override
	public int getVersion() {
		// The result is never below minVersion. Example: currentVersion 120, minVersion 70 and
		// pendingCount 1 give max(70, 20) = 70. With nothing pending the result is 120, and
		// registering with 120 replays only newer changes.
		return Math.max(minVersion, currentVersion - pendingCount * 100);
	}

	@Override
	public void unregister(DataChangeObserver observer) {
	    // The first pass removes the observer under every key and notes each key whose list became
	    // empty.
	    List<DataKey> deleteKeys = new ArrayList<DataKey>();
		for (Map.Entry<DataKey, CopyOnWriteArrayList<DataChangeObserver>> entry : observers.entrySet()) {
            if (entry.getValue().remove(observer)) {
                if (entry.getValue().size() <= 0) {
                    deleteKeys.add(entry.getKey());
                }
            }
        }
		for (DataKey key : deleteKeys) {
            // an observer may have been registered again in the meantime
		    CopyOnWriteArrayList<DataChangeObserver> v = observers.get(key);
		    // Re-checks after removing the key, and puts the list back if another thread added to
		    // it in between, unless a new list already took the slot.
		    if (v.size() <= 0) {
		        observers.remove(key);
                if (v.size() > 0) {
                    observers.putIfAbsent(key, v);
                }
		    }
		}
	}

	@Override
	public void groupModified(String cloudKey) {
		queue.offer(new GroupChange(Operation.CLOUD_MODIFY, cloudKey));
	}

	@Override
	public void groupIdAdded(String groupId, String cloudKey) {
		queue.offer(new GroupIdChange(Operation.CLOUD_ADD, groupId, cloudKey));
	}

	@Override
	public void register(DataChangeObserver observer, int oldVersion, DataKey key) {
        // Get-or-create without a lock: if two callers race, putIfAbsent returns the winner's list
        // and this caller adopts it.
        CopyOnWriteArrayList<DataChangeObserver> v = observers.get(key);
        if (v == null) {
            v = new CopyOnWriteArrayList<DataChangeObserver>();
            CopyOnWriteArrayList<DataChangeObserver> existed = observers.putIfAbsent(key, v);
            if (existed != null) {
                LogUtils.logWarn("DBDataNotifyCenter", "Concurrent error!");
                v = existed;
            }
        }
        // addIfAbsent keeps an observer at most once per key, so registering twice does not double
        // its callbacks.
        v.addIfAbsent(observer);
        // A negative oldVersion skips the replay. Otherwise the request joins the queue behind
        // earlier changes, so the replay covers changes enqueued before the registration.
        if (oldVersion >= 0) {
            queue.offer(new ChangeRequest(observer, oldVersion, key));
        }
	}

	public final void addPending(DataKey key, KeyedChange change) {
		// Groups are keyed by data key plus operation, so adds, modifies and deletes for one key
		// are flushed as separate lists.
		ChangeKey changeKey = ChangeKey.of(key, change.operation);
		PendingChanges keys = pendingChanges.get(changeKey);
		if (keys == null) {
			keys = new PendingChanges();
			pendingChanges.put(changeKey, keys);
			// pendingCount rises once per new group, not once per cloud key; dispatchChanges
			// lowers it once per group it removes. Within a group, keys are appended in arrival
			// order and duplicates are kept.
			pendingCount++;
		}
		keys.add(change.cloudKey);
	}

	public final void recordRecent(KeyedChange change) {
		// An equal change already in the list moves to the end; removing it shrinks the list, so
		// minVersion rises by one.
		if (recentChanges.remove(change)) {
			minVersion++;
		}
		currentVersion++;
		recentChanges.addLast(change);
		// Example: 50 entries with minVersion 10 and currentVersion 60. A new change makes
		// currentVersion 61 and 51 entries, so the oldest is dropped and minVersion becomes 11.
		if (recentChanges.size() > CACHED_MAX) {
			minVersion++;
			recentChanges.removeFirst();
		}
	}

	public final void handleChange(KeyedChange change) {
        if (change instanceof FileChange) {
            FileChange item = (FileChange) change;
            // A file change with neither a parent id nor a category has no key to match, so it is
            // dropped before recordRecent and gets no version.
            if (TextUtils.isEmpty(item.parentId) && TextUtils.isEmpty(item.categoryKey)) {
                return;
            }
            if (TextUtils.equals(item.categoryKey, String.valueOf(Category.CategoryKey.NOTE.getKey()))){
                LogUtils.logInfo("DBDataNotifyCenter",
                        "FileChangeItem key=" + item.cloudKey);
            }
            // A change is recorded even when no observer listens now, so later replays can still
            // include it.
            handleFileChange(item);
            recordRecent(item);
        } else if (change instanceof GroupChange) {
            GroupChange item = (GroupChange) change;
            handleGroupChange(item);
            recordRecent(item);
        } else if (change instanceof GroupIdChange) {
            GroupIdChange item = (GroupIdChange) change;
            if (TextUtils.isEmpty(item.groupId)) {
                return;
            }
            handleGroupIdChange(item);
            recordRecent(item);
        } else {
            LogUtils.logError("DBDataNotifyCenter", "error! ");
        }
	}

	public final void handleVersionRequest(ChangeRequest item) {
		// getVersion never returns more than currentVersion, so a larger value gets nothing sent,
		// only an error log.
		if (item.oldVersion > currentVersion) {
			LogUtils.logError("DBDataNotifyCenter",
					"version can not big than current version!");
			return;
		}
		// Changes older than minVersion were evicted, so an exact replay is impossible and the
		// observer is told to refresh instead.
		if (item.oldVersion < minVersion) {
			LogUtils.logWarn("DBDataNotifyCenter",
					"some changes have evicted. minVersion=" + minVersion
							+ ", oldVersion=" + item.oldVersion);
			notifyOverflow(item);
			return;
		}
		List<KeyedChange> changes = collectChanges(item);

		List<String> insert = new ArrayList<String>();
		List<String> modify = new ArrayList<String>();
		List<String> delete = new ArrayList<String>();
		// Folds the changes in order so that the last operation on each cloud key wins. Example
		// for key k: ADD then DELETE leaves delete=[k]; DELETE then ADD leaves insert=[k]; ADD
		// then MODIFY puts k in both insert and modify.
		for (KeyedChange change : changes) {
			if (change.operation == Operation.CLOUD_ADD) {
				insert.remove(change.cloudKey);
				delete.remove(change.cloudKey);
				insert.add(change.cloudKey);
			} else if (change.operation == Operation.CLOUD_MODIFY) {
				modify.remove(change.cloudKey);
				delete.remove(change.cloudKey);
				modify.add(change.cloudKey);
			} else {
				insert.remove(change.cloudKey);
				modify.remove(change.cloudKey);
				delete.add(change.cloudKey);
			}
		}

		CopyOnWriteArrayList<DataChangeObserver> v = observers
				.get(item.key);
		if (v != null) {
			// The observer may have unregistered while the request waited in the queue, and then
			// nothing is sent.
			if (!v.contains(item.observer)) {
				return;
			}
			// Callbacks run on the dispatch thread in the order inserted, updated, deleted; empty
			// lists are skipped.
			if (insert.size() > 0) {
				item.observer.onInserted(insert);
			}
			if (modify.size() > 0) {
				item.observer.onUpdated(modify);
			}
			if (delete.size() > 0) {
				item.observer.onDeleted(delete);
			}
		}

	}

	public final void dispatchChanges() {
		LogUtils.logInfo("DBDataNotifyCenter",
				"dispatchChanges, mChanges size:" + pendingChanges.size());
		Set<Map.Entry<ChangeKey, PendingChanges>> entries = pendingChanges
				.entrySet();
		// Keys are collected and removed after the loop, because removing from a HashMap while
		// iterating its entry set throws ConcurrentModificationException.
		List<ChangeKey> toDelete = new ArrayList<ChangeKey>();
		for (Map.Entry<ChangeKey, PendingChanges> entry : entries) {
			ChangeKey key = entry.getKey();
			notifyObservers(key, entry.getValue());
			toDelete.add(key);
		}
		for (ChangeKey key : toDelete) {
			pendingChanges.remove(key);
			pendingCount--;
		}

	}

	public final void notifyObservers(ChangeKey key, PendingChanges cloudKeys) {
		LogUtils.logInfo("DBDataNotifyCenter", "dispatchChanges, operation:"
				+ key.operation + ", cloud keys:" + cloudKeys.keys);
		// Observers are looked up at flush time. An observer that unregistered after the change
		// arrived is not called, and a key with no observers left drops its group.
		List<DataChangeObserver> observers = this.observers.get(key.key);
		if (observers == null) {
			LogUtils.logInfo("DBDataNotifyCenter", "dispatchChanges observers=null");
			return;
		}

		// Every observer receives the same keys list instance; an operation other than add, delete
		// or modify notifies no one.
		switch (key.operation) {
		case Operation.CLOUD_ADD:
			for (DataChangeObserver observer : observers) {
				observer.onInserted(cloudKeys.keys);
			}
			break;
		case Operation.CLOUD_DELETE:
			for (DataChangeObserver observer : observers) {
				observer.onDeleted(cloudKeys.keys);
			}
			break;
		case Operation.CLOUD_MODIFY:
			for (DataChangeObserver observer : observers) {
				observer.onUpdated(cloudKeys.keys);
			}
			break;
		}
	}

	/**
	 * A file change can feed two groups, one under its category and one under its parent id, each
	 * only if that key has observers now.
	 */
	public final void handleFileChange(FileChange item) {
        if (!TextUtils.isEmpty(item.categoryKey)) {
            DataKey.CategoryKey key = DataKey.CategoryKey.of(item.categoryKey);
            CopyOnWriteArrayList<DataChangeObserver> values = observers
                    .get(key);
            if (values != null) {
                addPending(key, item);
            }
        }
        if (!TextUtils.isEmpty(item.parentId)) {
            DataKey.ParentIdKey key = DataKey.ParentIdKey.of(item.parentId);
            CopyOnWriteArrayList<DataChangeObserver> v = observers.get(key);
            if (v != null) {
                addPending(key, item);
            }
        }
	}

	public final void handleGroupChange(GroupChange item) {
        // Every group change goes under the one shared all-groups key.
        DataKey.AllKey key = DataKey.AllKey.getInstance();
        CopyOnWriteArrayList<DataChangeObserver> v = observers.get(key);
        if (v != null) {
            addPending(key, item);
        }
	}

	public final void handleGroupIdChange(GroupIdChange item) {
        if (TextUtils.isEmpty(item.groupId)) {
            return;
        }
        DataKey.GroupIdKey key = DataKey.GroupIdKey.of(item.groupId);
        CopyOnWriteArrayList<DataChangeObserver> v = observers.get(key);
        if (v != null) {
            addPending(key, item);
        }
	}

	/**
	 * idx walks the recent list starting from minVersion, so it equals each entry's version.
	 * Entries with a version >= oldVersion and a matching type and value are kept. Example:
	 * minVersion 10 and oldVersion 12 skip the first two entries. Any other key type yields an
	 * empty list.
	 */
	public final List<KeyedChange> collectChanges(ChangeRequest item) {
		List<KeyedChange> changes = new ArrayList<KeyedChange>();
		if (item.key instanceof DataKey.ParentIdKey) {
			int idx = minVersion;
			for (KeyedChange change : recentChanges) {
				if (idx >= item.oldVersion
						&& change instanceof FileChange) {
					FileChange i = (FileChange) change;
					if (TextUtils.equals(i.parentId, item.key.getValue())) {
						changes.add(change);
					}
				}
				idx++;
			}
		} else if (item.key instanceof DataKey.CategoryKey) {
			int idx = minVersion;
			for (KeyedChange change : recentChanges) {
				if (idx >= item.oldVersion
						&& change instanceof FileChange) {
					FileChange i = (FileChange) change;
					if (TextUtils.equals(i.categoryKey, item.key.getValue())) {
						changes.add(change);
					}
				}
				idx++;
			}
		} else if (item.key instanceof DataKey.GroupIdKey) {
            int idx = minVersion;
            for (KeyedChange change : recentChanges) {
                if (idx >= item.oldVersion
                        && change instanceof GroupIdChange) {
                    GroupIdChange i = (GroupIdChange) change;
                    if (i.groupId.equals(item.key.getValue())) {
                        changes.add(change);
                    }
                }
                idx++;
            }
		} else if (item.key instanceof DataKey.AllKey) {
            int idx = minVersion;
            for (KeyedChange change : recentChanges) {
                if (idx >= item.oldVersion
                        && change instanceof GroupChange) {
                    changes.add(change);
                }
                idx++;
            }
		}
		return changes;
	}

	public void notifyOverflow(ChangeRequest change) {
		CopyOnWriteArrayList<DataChangeObserver> v = observers.get(change.key);
		if (v != null) {
			if (v.contains(change.observer)) {
				LogUtils.logDebug("DBDataNotifyCenter",
						"change buffer over flowed. observer:" + change.key);
				change.observer.onRefresh();
			}
		}
	}

	/**
	 * A replay request carrying the observer's last seen version; its CLIENT_REQUIRE code is how
	 * the loop tells it apart from a change.
	 */
	public static class ChangeRequest extends Operation {
		public ChangeRequest(DataChangeObserver observer, int oldVersion,
				DataKey key) {
			super(CLIENT_REQUIRE);
			this.observer = observer;
			this.oldVersion = oldVersion;
			this.key = key;
		}

		public final DataChangeObserver observer;

		public final int oldVersion;

		public final DataKey key;

		@Override
		public String toString() {
			return " mOperation=" + operation + " mOldVersion=" + oldVersion;
		}
	}

	/**
	 * A change identified by its cloud key and operation.
	 */
	public static class KeyedChange extends Operation {

		public final String cloudKey;

		public KeyedChange(int operation, String clouldKey) {
			super(operation);
			this.cloudKey = clouldKey;
		}

		@Override
		public boolean equals(Object obj) {
			boolean ret = false;
			if (obj != null && obj instanceof KeyedChange) {
				KeyedChange change = (KeyedChange) obj;
				// Cloud keys are compared with ==, so two changes match only when they hold the
				// same String object. recordRecent's duplicate removal uses this equals.
				ret = change.cloudKey == cloudKey
						&& change.operation == operation;
			}
			return ret;
		}

		@Override
		public int hashCode() {
			return cloudKey.hashCode();
		}

	}

	public static class FileChange extends KeyedChange {
		public final String categoryKey;
		public final String parentId;

		public FileChange(int operation, String parentId, String categoryKey,
				String clouldKey) {
			super(operation, clouldKey);
			this.parentId = parentId;
			this.categoryKey = categoryKey;
		}

		@Override
		public boolean equals(Object obj) {
			boolean ret = false;
			if (obj != null && obj instanceof FileChange) {
				FileChange change = (FileChange) obj;
				// Also requires the same parentId and categoryKey objects, again compared by
				// reference.
				ret = change.cloudKey == cloudKey
						&& change.operation == operation
						&& change.parentId == parentId
						&& change.categoryKey == categoryKey;
			}
			return ret;
		}

		@Override
		public String toString() {
			return " mOperation=" + operation + " mPartentId=" + parentId
					+ " mCategoryKey=" + categoryKey + cloudKey;
		}
	}

	public static class GroupIdChange extends KeyedChange {
		public final String groupId;
		public GroupIdChange(int operation, String groupId, String clouldKey) {
			super(operation, clouldKey);
			this.groupId = groupId;
		}
		@Override
		public boolean equals(Object obj) {
			boolean ret = false;
			if (obj != null && obj instanceof GroupIdChange) {
				// groupId is not compared; the type check, the cloud key and the operation decide.
				ret = super.equals(obj);
			}
			return ret;
		}

        @Override
        public String toString() {
            return " mOperation=" + operation + " mGroupId=" + groupId
                    + " mCloudkey=" + cloudKey;
        }
	}

	public static class GroupChange extends KeyedChange {

		public GroupChange(int operation, String clouldKey) {
			super(operation, clouldKey);
		}

		@Override
		public boolean equals(Object obj) {
			boolean ret = false;
			if (obj != null && obj instanceof GroupChange) {
				ret = super.equals(obj);
			}
			return ret;
		}

        @Override
        public String toString() {
            return " mOperation=" + operation + " mGroupKey=" + cloudKey;
        }
	}

	public static class Operation {
		public final int operation;

		public Operation(int operation) {
			this.operation = operation;
		}

		/**
		 * Codes 1 to 3 are the change kinds; CLIENT_REQUIRE marks a replay request.
		 */
		public static final int CLOUD_ADD = 1;
		public static final int CLOUD_MODIFY = 2;
		public static final int CLOUD_DELETE = 3;
		public static final int CLIENT_REQUIRE = 0;
	}

	/**
	 * Map key for pendingChanges: equal data keys with the same operation share one group.
	 */
	public static class ChangeKey {

		public final DataKey key;
		public final int operation;

		public ChangeKey(DataKey key, int operation) {
			this.key = key;
			this.operation = operation;
		}

		public static ChangeKey of(DataKey key, int operation) {
			return new ChangeKey(key, operation);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (obj instanceof ChangeKey) {
				ChangeKey o = (ChangeKey) obj;
				return key.equals(o.key) && operation == o.operation;
			}
			return false;
		}

		@Override
		public int hashCode() {
			return key.hashCode() + operation;
		}

	}

	public static class PendingChanges {
		public final List<String> keys = new ArrayList<String>();
		public long timestamp = System.currentTimeMillis();

		public void add(String key) {
			keys.add(key);
		}
	}

	public class DispatchLoop implements Runnable {

		public final LinkedBlockingQueue<Operation> queue;
		public volatile boolean stopped = false;
		public long lastDispatchTime;

		public DispatchLoop(LinkedBlockingQueue<Operation> queue) {
			this.queue = queue;
		}

        public void stop() {
            // Takes effect at the next loop check; a thread blocked in take stays there until an
            // operation is queued.
            stopped = true;
        }

		@Override
		public void run() {
			while (!stopped) {
				try {
					Operation value = null;
					// With nothing pending, the loop may sleep until an operation arrives. With
					// groups pending, it never waits longer than DELAYTIME, so a flush still
					// happens without new input.
					if (pendingChanges.size() == 0) {
						value = queue.take();
					} else {
						if (!queue.isEmpty()) {
							value = queue.poll();
						} else {
							value = queue.poll(DELAYTIME, TimeUnit.MILLISECONDS);
						}
					}
					if (value != null) {
						if (value.operation == Operation.CLIENT_REQUIRE) {
							handleVersionRequest((ChangeRequest) value);
						} else {
							handleChange((KeyedChange) value);
						}
					}

					long currentTime = System.currentTimeMillis();
					LogUtils.logInfo("DBDataNotifyCenter", "last dispatch time:" + lastDispatchTime + ", now:" + currentTime);
					// lastDispatchTime starts at 0, so the first pass flushes at once. Example:
					// after a flush at 1000 ms, a change at 1050 is grouped but not sent; the poll
					// then times out near 1250, and 1250 - 1000 >= 200 triggers the flush.
					if (currentTime - lastDispatchTime >= DELAYTIME) {
						lastDispatchTime = currentTime;
						dispatchChanges();
					}
				} catch (InterruptedException e) {
					// An interrupt is logged and the loop goes on; only the stopped flag ends it.
					LogUtils.logWarnError("DBDataNotifyCenter", e);
				}
			}
		}

	}

	public void reset() {
		clearObservers();
		dispatcher.stop();
	}

}
