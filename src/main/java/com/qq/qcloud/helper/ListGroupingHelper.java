/*
 * Splits lists of list items for batch work and grouped display, and supplies per-operation batch
 * limits. partitionList and splitIntoChunks cut a list into fixed-size runs, and groupByKind
 * buckets items by itemType. The two getMaxBatch methods read the server-sent limit for an
 * operation code from the current user info, falling back to a default when it is zero.
 */
package com.qq.qcloud.helper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理分组显示的情况
 */
public class ListGroupingHelper {

    /**
     * 将list按照size的大小分组
     *
     * @param beforeList 参数列表
     * @param size       分组的大小
     * @return List<List<CommonItem>>    返回分组后的List
     */
    public static List<List<ListItems.CommonItem>> partitionList(List<ListItems.CommonItem> beforeList, int size) {
        // Copies the chunk list into a fresh ArrayList; the chunks themselves are still subList
        // views of beforeList.
        List<List<ListItems.CommonItem>> returnPartitonList = new ArrayList<List<ListItems.CommonItem>>();
        returnPartitonList.addAll(splitIntoChunks(beforeList, size));
        return returnPartitonList;
    }


    /**
     * 将数据按照类别分组
     */
    public static List<List<ListItems.CommonItem>> groupByKind(List<ListItems.CommonItem> beforeList) {
        List<List<ListItems.CommonItem>> returnPartitonList = new ArrayList<List<ListItems.CommonItem>>();
        HashMap<String, List<ListItems.CommonItem>> splitMap = new HashMap<String, List<ListItems.CommonItem>>();
        if (CollectionUtils.isNotEmpty(beforeList)) {
            for (ListItems.CommonItem tmpItem : beforeList) {
                // Items with equal itemType share one bucket and keep their input order; an empty
                // input yields an empty result.
                String kind = String.valueOf(tmpItem.itemType);
                List<ListItems.CommonItem> tmpList = splitMap.get(kind);
                if (tmpList == null) {
                    tmpList = new ArrayList<ListItems.CommonItem>();
                    splitMap.put(kind, tmpList);
                }
                tmpList.add(tmpItem);
            }
        }
        // HashMap iteration order is unspecified, so the group order need not follow the order in
        // which kinds first appear.
        for (Map.Entry<String, List<ListItems.CommonItem>> entry : splitMap.entrySet()) {
            List<ListItems.CommonItem> tmpList = entry.getValue();
            returnPartitonList.add(tmpList);
        }
        return returnPartitonList;
    }

    /**
     * 获取文件夹的批量处理个数，服务器下发最大个数
     *
     */
    public static int getMaxBatchDirNumber(int sourceType) {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        int maxDirNumber = 10;//默认最大文件夹批量操作数量为10
        // Codes 3, 10 and 32 read the move, restore and delete limits; any other code keeps the
        // default of 10.
        switch (sourceType) {
            case 3:
                maxDirNumber = userInfo.getMaxBatchDirMoveNumber();
                break;
            case 10:
                maxDirNumber = userInfo.getMaxBatchDirRestoreNumber();
                break;
            case 32:
                maxDirNumber = userInfo.getMaxBatchDirDeleteNumber();
                break;
        }
        //maxDirNumber==0 说明服务器没下发最大个数，因此需要设置默认值
        if (maxDirNumber == 0) {
            maxDirNumber = 10;
        }

        return maxDirNumber;
    }

    /**
     * 获取文件的批量处理个数，服务器下发最大个数
     *
     * @param fileLocation 操作类型
     */
    public static int getMaxBatchFileNumber(int fileLocation) {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        int maxFileNumber = 50;
        // Codes 28 and 31 add the copy and recycle-clear limits to those used for folders; unknown
        // codes keep 50.
        switch (fileLocation) {
            case 3:
                maxFileNumber = userInfo.getMaxBatchFileMoveNumber();
                break;
            case 10:
                maxFileNumber = userInfo.getMaxBatchFileRestoreNumber();
                break;
            case 28://拷贝文件/文件夹
                maxFileNumber = userInfo.getMaxBatchFileCopyNumber();
                break;
            case 31://清空回收站文件
                maxFileNumber = userInfo.getMaxRecycleFileClear();
                break;
            case 32:
                maxFileNumber = userInfo.getMaxBatchFileDeleteNumber();
                break;
        }
        //maxFileNumber==0 说明服务器没下发最大个数，因此需要设置默认值
        if (maxFileNumber == 0) {
            maxFileNumber = 50;
        }
        return maxFileNumber;
    }

    /**
     * 将一个list 按照step 大小分组
     */
    public static List<List<ListItems.CommonItem>> splitIntoChunks(List<ListItems.CommonItem> list, int step) {
        List<List<ListItems.CommonItem>> result = new ArrayList<List<ListItems.CommonItem>>();
        if (CollectionUtils.isEmpty(list)) {
            return result;
        }
        int size = list.size();
        // step must be positive: zero throws ArithmeticException here. Example: 7 items with step
        // 3 give mod 2, chunks [0,3) and [3,6), then the remainder [6,7).
        int mod = size / step;
        for (int i = 0; i < mod; ++i) {
            // Each chunk is a subList view backed by list, so structurally changing list
            // afterwards invalidates the chunks.
            result.add(list.subList(i * step, (i + 1) * step));
        }
        if (size % step != 0) {
            result.add(list.subList(mod * step, size));
        }
        return result;
    }
}
