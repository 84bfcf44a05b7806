// Stand-in for the contacts sync SDK's data statistics: the counting engine is not in the app, so there is nothing counted and no change collected.
package com.tencent.qqpim.sdk.tccsync.statistics;

import android.content.Context;

import com.tencent.qqpim.sdk.accesslayer.interfaces.statistics.IStatisticsUtil;
import com.tencent.qqpim.sdk.tccsync.object.DataChangeStruct;
import com.tencent.qqpim.sdk.tccsync.object.a_2;

import java.util.concurrent.atomic.AtomicInteger;

public class StatisticsUtilImpl implements IStatisticsUtil {
    @Override
    public void checkContactAggregationNeeded() {
    }

    @Override
    public boolean isContactPermissionDeny() {
        return false;
    }

    @Override
    public int getLocalContactNum(Context applicationContext) {
        return 0;
    }

    @Override
    public int getRemoteContactNum() {
        return 0;
    }

    @Override
    public int getLocalSmsNum(Context applicationContext) {
        return 0;
    }

    @Override
    public int getRemoteSmsNum() {
        return 0;
    }

    @Override
    public int getLocalCalllogNum(Context applicationContext) {
        return 0;
    }

    @Override
    public int getRemoteCalllogNum() {
        return 0;
    }

    @Override
    public DataChangeStruct syncCollectLocalDataChange(int dataSyncType, String savePrivateDataPath) {
        return null;
    }

    @Override
    public DataChangeStruct syncCollectLocalDataChange(int dataSyncType, String savePrivateDataPath, boolean isJustRollBack) {
        return null;
    }

    @Override
    public boolean syncGetLocalAddAndDel(int dataSyncType, String savePrivateDataPath, AtomicInteger addCount,
            AtomicInteger delCount) {
        return false;
    }

    @Override
    public boolean collectRemoteSyncCheck(boolean isFirstSyncCollect, String savePrivateDataPath, String strDirToDownload) {
        return false;
    }

    @Override
    public a_2 collectRemoteSyncDataChange(String strDirToDownload, boolean isFirstSyncs, String savePrivateDataPath) {
        return null;
    }
}
