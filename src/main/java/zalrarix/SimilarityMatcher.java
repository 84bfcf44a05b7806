/*
 * Places hashed records into similarity groups and passes grouped records on for scoring. start
 * runs matchPending once on the manager's executor and ignores calls while a run is active; cancel
 * makes that run stop at its next check. matchPending loads five collections from the stored data,
 * queues their score set and recycles groups left with one member. It then assigns each pending
 * record to a freed group, then to a preserved record's group, and finally to a new group formed
 * among the pending records themselves. Changed records are persisted through persistMatches,
 * which also queues the ones with a positive group id for scoring.
 */
package zalrarix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import async.AsyncTaskRunner;
import similarity.SimilarityHelper;
import similarity.SimilarityItem;

public final class SimilarityMatcher {

    private final ZalraRixManager manager;
    /**
     * True while a run is queued or running; the task clears it after matchPending returns.
     */
    private volatile boolean started = false;
    /**
     * Only ever set to true in this class, so after cancel every later run returns at once.
     */
    private volatile boolean cancelled = false;

    public SimilarityMatcher(ZalraRixManager manager) {
        this.manager = manager;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        manager.submitTask(new AsyncTaskRunner.Task() {
            @Override
            public Object run(AsyncTaskRunner.TaskContext context) {
                matchPending();
                started = false;
                return null;
            }
        });
    }

    private int matchPending() {
        if (cancelled) {
            return 0;
        }
        List<SimilarityItem> hitCache = new ArrayList<>();

        // 加载相似分组信息
        Object[] args = SimilarityHelper.getSimilarityItems(manager.getUserId());
        @SuppressWarnings("unchecked")
        Set<SimilarityItem> pendingSet = (Set<SimilarityItem>) args[0];
        @SuppressWarnings("unchecked")
        Set<SimilarityItem> preservedSet = (Set<SimilarityItem>) args[1];
        @SuppressWarnings("unchecked")
        Set<SimilarityItem> freedSet = (Set<SimilarityItem>) args[2];
        @SuppressWarnings("unchecked")
        Set<SimilarityItem> scoreSet = (Set<SimilarityItem>) args[3];
        @SuppressWarnings("unchecked")
        Map<Long, Integer> countMap = (Map<Long, Integer>) args[4];

        // 准备好要处理的分数
        submitScores(new ArrayList<>(scoreSet));

        // 确定出全局相似组号
        long maxId = maxId(countMap.keySet());
        // 回收只剩单项的分组
        if (!freedSet.isEmpty()) {
            // Freed records whose group has at most one member move into preservedSet with group 0
            // and are persisted before matching starts.
            releaseUnusedIds(countMap, freedSet, preservedSet);
        }

        // The total is read before matching because records are removed from pendingSet as they
        // are placed.
        int pendingSize = pendingSet.size();
        // 添加相似度索引
        if (!pendingSet.isEmpty()) {
            if (cancelled) {
                return 0;
            }
            int matchProgress = 0;
            // 优先使用之前释放出来的相似分组
            if (!freedSet.isEmpty()) {
                // A pending record that matches any freed record takes that record's group; the
                // first match wins.
                Iterator<SimilarityItem> iter = pendingSet.iterator();
                while (iter.hasNext()) {
                    SimilarityItem item1 = iter.next();
                    for (SimilarityItem item2 : freedSet) {
                        if (HashQueue.isSimilar(item1.feature, item2.feature)) {
                            if (cancelled) {
                                return 0;
                            }
                            iter.remove();
                            // The counter stops one short of the total, so only the final call at
                            // the end reports completion.
                            if (matchProgress < pendingSize - 1) {
                                manager.updateMatchProgress(pendingSize, ++matchProgress);
                            }
                            item1.groupId = item2.groupId;
                            hitCache.add(item1);
                            break;
                        }
                    }
                }
                // Freed records are not used again after this pass.
                freedSet.clear();
            }
            if (cancelled) {
                return 0;
            }
            // 再使用之前分组的任一项
            if (!preservedSet.isEmpty()) {
                // A preserved record with no group gets a new id, one above the highest known,
                // when it first gains a match, and is persisted as well.
                Iterator<SimilarityItem> iter = pendingSet.iterator();
                while (iter.hasNext()) {
                    SimilarityItem item1 = iter.next();
                    for (SimilarityItem item2 : preservedSet) {
                        if (HashQueue.isSimilar(item1.feature, item2.feature)) {
                            if (cancelled) {
                                return 0;
                            }
                            iter.remove();
                            if (matchProgress < pendingSize - 1) {
                                manager.updateMatchProgress(pendingSize, ++matchProgress);
                            }
                            // For example, with maxId 17 the first such preserved record gets
                            // group 18 and the next one gets 19.
                            if (item2.groupId <= 0) {
                                item2.groupId = ++maxId;
                                hitCache.add(item2);
                            }
                            item1.groupId = item2.groupId;
                            hitCache.add(item1);
                            break;
                        }
                    }
                }
                preservedSet.clear();
            }
            if (cancelled) {
                return 0;
            }
            // Holds the first record of each cluster formed from the remaining pending records.
            Set<SimilarityItem> tmpSet = new HashSet<>(pendingSet.size());
            // 建立新的分组
            Iterator<SimilarityItem> iter = pendingSet.iterator();
            while (iter.hasNext()) {
                SimilarityItem item1 = iter.next();
                boolean matched = false;
                for (SimilarityItem item2 : tmpSet) {
                    // A record similar to an earlier cluster head joins that cluster.
                    if (HashQueue.isSimilar(item1.feature, item2.feature)) {
                        if (cancelled) {
                            return 0;
                        }
                        iter.remove();
                        if (matchProgress < pendingSize - 1) {
                            manager.updateMatchProgress(pendingSize, ++matchProgress);
                        }
                        // The head was already added to hitCache with group 0; because hitCache
                        // holds the same object, persistMatches writes its new id.
                        if (item2.groupId <= 0) {
                            item2.groupId = ++maxId;
                        }
                        item1.groupId = item2.groupId;
                        hitCache.add(item1);
                        matched = true;
                        break;
                    }
                }

                if (!matched) {
                    tmpSet.add(item1);
                    iter.remove();
                    if (matchProgress < pendingSize - 1) {
                        manager.updateMatchProgress(pendingSize, ++matchProgress);
                    }
                    // An unmatched record starts a cluster with group 0 and is persisted even if
                    // nothing joins it.
                    item1.groupId = 0;
                    hitCache.add(item1);
                }
            }
        }

        if (!hitCache.isEmpty()) {
            persistMatches(hitCache);
        }

        // Reached only when the run was not cancelled; it reports completion even when nothing was
        // pending.
        manager.updateMatchProgress(pendingSize, pendingSize);

        return pendingSize;
    }

    /**
     * Has no effect unless a run is active.
     */
    public void cancel() {
        if (!started) {
            return;
        }
        cancelled = true;
    }

    private void releaseUnusedIds(Map<Long, Integer> similarityGroupCount,
            Set<SimilarityItem> freedSimilarityItems, Set<SimilarityItem> preservedItemsMap) {
        List<SimilarityItem> hitCache = new ArrayList<>();
        Iterator<SimilarityItem> iter = freedSimilarityItems.iterator();
        while (iter.hasNext()) {
            SimilarityItem item = iter.next();
            // Counts come from the loaded map, and only groups with at most one member are
            // released; when preservedSet.add returns false, an item already there is not
            // persisted again.
            int count = similarityGroupCount.get(item.groupId);
            if (count <= 1) {
                similarityGroupCount.remove(item.groupId);
                iter.remove();
                item.groupId = 0;
                if (preservedItemsMap.add(item)) {
                    hitCache.add(item);
                }
            }
        }
        if (!hitCache.isEmpty()) {
            persistMatches(hitCache);
        }
    }

    private long maxId(Set<Long> values) {
        // Starts from 0, so an empty map yields 0 and new groups are numbered from 1.
        long maxValue = 0L;
        for (Long value : values) {
            if (value > maxValue) {
                maxValue = value;
            }
        }
        return maxValue;
    }

    private void persistMatches(List<SimilarityItem> items) {
        // Each cancel check stops both the write and the follow-up scoring.
        if (cancelled) {
            return;
        }
        SimilarityHelper.updateSimilarities(manager.getUserId(), items, true,
                false);
        if (cancelled) {
            return;
        }

        List<SimilarityItem> scoreItems = new ArrayList<>();
        for (SimilarityItem item : items) {
            // Only records in a real group, with a positive id, are sent for scoring; records in
            // group 0 are stored but not scored.
            if (item.groupId > 0) {
                scoreItems.add(item);
            }
        }
        if (!scoreItems.isEmpty()) {
            submitScores(scoreItems);
        }
    }

    private void submitScores(List<SimilarityItem> items) {
        if (cancelled) {
            return;
        }
        if (!items.isEmpty()) {
            manager.enqueueScores(items);
        }
    }
}
