/*
 * Synchronises the user's group list. It asks listDirs for groups starting at the locally stored
 * version and hands the GroupList to the optional ResultReceiver before touching the local store.
 * Groups whose keys have saved trend entries but are absent from the new list have their files
 * deleted. A non-empty list replaces the cached groups and saves the recommendation feed with its
 * red dot cleared, while an empty list deletes every cached group of the uin.
 */
package app.group.handler;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import app.event.EventDispatcher;
import mirezo.GroupTorlaVelFinder;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.GroupDetailActivity;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupList;
import com.qq.qcloud.helper.TorlaVelCache;
import com.qq.qcloud.model.recent.GroupTorlaVelInfo;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 同步我所添加的群列表
 */
public class SyncGroupListHandler implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        ShareDirClient client = new ShareDirClient();
        final ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        final long uin = (long) data.get("com.qq.qcloud.extra.UIN");
        String detailSeq = GroupProviderHelper.queryGroupVersion(VelneliaApplication.getInstance().getContentResolver(), uin);
        GroupList groupList = client.listDirs(detailSeq, 0);
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.qq.qcloud.extra.RESULT", groupList);
            receiver.send(0, bundle);
        }

        Map<String, ?> groupFlagsSaved = GroupProviderHelper.queryGroupTrends(uin);
        // A null trends map becomes an empty set, so in that case no files are deleted at the end.
        Set<String> savedTrendsKeys = groupFlagsSaved == null ? new HashSet<String>(0) : groupFlagsSaved.keySet();

        if (CollectionUtils.isNotEmpty(groupList.groups)) {
            for (Group group : groupList.groups) {
                // Keys still present after this loop belong to groups the server no longer lists.
                // Example: saved keys {a, b, c} and server groups a and c leave {b}, whose files
                // are deleted at the end.
                savedTrendsKeys.remove(group.dir.mDirKey);
            }
            GroupProviderHelper.replaceGroups(groupList, uin);
            GroupTorlaVelInfo feedInfo = GroupTorlaVelFinder.findFirstWithFeed(groupList.groups);
            //存储推荐信息
            if (feedInfo != null) {
                //关闭推荐显示的红点
                feedInfo.hasRedSlot = false;
                TorlaVelCache.saveFeedInfo(feedInfo);
                EventDispatcher.getInstance().post(new GroupDetailActivity.GroupDetailPlaceholder());
            }
        } else {
            // With an empty server list, no key is removed from savedTrendsKeys, so the files of
            // every saved group are also deleted below.
            GroupProviderHelper.deleteGroupsByUin(uin);
        }

        if (!savedTrendsKeys.isEmpty()) {
            GroupProviderHelper.deleteFilesByGroupKeys(uin, new ArrayList<>(savedTrendsKeys));
        }
    }
}
