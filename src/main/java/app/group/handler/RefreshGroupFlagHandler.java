/*
 * Pulls the group list from the server, starting at the version stored locally for a user. It
 * replaces the cached groups and sets the red dot on the cached recommendation feed from the
 * groups' unread state. It then posts a GroupDetailPlaceholder event and returns the GroupList to
 * the optional ResultReceiver. Unlike SyncGroupListHandler, it calls listDirs with 1 rather than 0
 * and leaves the cache untouched when the server returns no groups.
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

/**
 * 刷新群列表
 */
public class RefreshGroupFlagHandler implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        ShareDirClient client = new ShareDirClient();
        GroupProviderHelper helper = new GroupProviderHelper();
        final ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        final long uin = (long) data.get("com.qq.qcloud.extra.UIN");
        new GroupProviderHelper();
        String detailSeq = GroupProviderHelper.queryGroupVersion(VelneliaApplication.getInstance().getContentResolver(), uin);
        GroupList groupList = client.listDirs(detailSeq, 1);
        boolean hasRedSlot = false;
        // One unread group is enough to raise the red dot. The loop stops at the first one, and an
        // empty list leaves the flag false.
        for (Group group : groupList.groups) {
            if (group.hasUnread()) {
                hasRedSlot = true;
                break;
            }
        }
        // With no groups, the cache and the feed info stay as they were, but the event and the
        // receiver below still fire.
        if (CollectionUtils.isNotEmpty(groupList.groups)) {
            GroupProviderHelper.replaceGroups(groupList, uin);
            //找到相关推荐的feed信息然后更新
            GroupTorlaVelInfo feedInfo = GroupTorlaVelFinder.findFirstWithFeed(groupList.groups);
            if (feedInfo != null) {
                feedInfo.hasRedSlot = hasRedSlot;
                TorlaVelCache.saveFeedInfo(feedInfo);
            }
        }
        EventDispatcher.getInstance().post(new GroupDetailActivity.GroupDetailPlaceholder());
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.qq.qcloud.extra.RESULT", groupList);
            receiver.send(0, bundle);
        }

    }
}
