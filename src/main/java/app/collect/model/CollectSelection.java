/*
 * Holds a selection of collect items split into cloud and local lists, plus separate cloud and
 * local extra lists. Backup status comes from the two selected lists only. isComplete,
 * getRetryCount and getAllItems read just cloudCollects and localCollects, treating a null or
 * empty list as absent. countExtraItems sums the two extra lists in the same way.
 */
package app.collect.model;

import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import backup.model.BackupStatus;

/**
 * 选中的收藏夹信息,包括已经选上的和可选的
 */
public class CollectSelection implements BackupStatus {
    //选中的收藏夹
    public List<CollectItem> cloudCollects;
    public List<CollectItem> localCollects;

    //额外的收藏夹
    public List<CollectItem> cloudCollectsExtra;
    public List<CollectItem> localCollectsExtra;


    @Override
    public boolean isComplete() {

        // Complete as soon as either selected list has an element; both null or empty gives false.
        return CollectionUtils.isNotEmpty(cloudCollects)
                || CollectionUtils.isNotEmpty(localCollects);
    }

    @Override
    public int getRetryCount() {
        // The retry count is the number of selected items: 3 cloud plus 2 local gives 5, and the
        // extra lists never add to it.
        int retryCount = 0;
        if (CollectionUtils.isNotEmpty(cloudCollects)) {
            retryCount += cloudCollects.size();
        }

        if (CollectionUtils.isNotEmpty(localCollects)) {
            retryCount += localCollects.size();
        }

        return retryCount;
    }

    public List<CollectItem> getAllItems() {

        // Builds a new list on each call, cloud items first and then local ones, with duplicates
        // kept.
        List<CollectItem> list = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(cloudCollects)) {
            list.addAll(cloudCollects);
        }

        if (CollectionUtils.isNotEmpty(localCollects)) {
            list.addAll(localCollects);
        }
        return list;
    }

    public int countExtraItems() {
        int extra = 0;
        if (CollectionUtils.isNotEmpty(cloudCollectsExtra)) {
            extra += cloudCollectsExtra.size();
        }

        if (CollectionUtils.isNotEmpty(localCollectsExtra)) {
            extra += localCollectsExtra.size();
        }
        return extra;
    }
}
