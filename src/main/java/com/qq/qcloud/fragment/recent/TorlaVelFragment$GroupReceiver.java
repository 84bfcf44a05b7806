/*
 * Receives the result of the group-list request that loadGroupFeeds starts and hands it back to
 * the fragment through WeakResultReceiver. When the result code is 0 and the group list is not
 * empty, the first active group becomes the fragment's groupInfo and is saved to GroupFeedCache.
 * The fragment then rebuilds its list.
 */
package com.qq.qcloud.fragment.recent;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.channel.model.group.GroupList;
import com.qq.qcloud.helper.GroupFeedCache;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

class TorlaVelFragment$GroupReceiver extends WeakResultReceiver<TorlaVelFragment> {

    public TorlaVelFragment$GroupReceiver(TorlaVelFragment torlaVelFragment, Handler handler) {
        super(torlaVelFragment, handler);
        // references the hotfix class so this class is not pre-verified
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public void deliverResult(TorlaVelFragment torlaVelFragment, int resultCode, Bundle bundle) {
        if (torlaVelFragment.isUiReady()) {
            // Each delivered result takes one off pendingCount, whatever the result code, so the
            // rebuild below can publish once the count reaches 0. Results that arrive while the UI
            // is not ready are dropped and leave the counter unchanged.
            torlaVelFragment.pendingCount.decrementAndGet();
            if (resultCode == 0) {
                GroupList groupList = bundle.getParcelable("com.qq.qcloud.extra.RESULT");
                if (CollectionUtils.isNotEmpty(groupList.groups)) {
                    TorlaVelFragment$GroupTorlaVelInfo groupTorlaVelInfo = TorlaVelFragment.findActiveGroupInfo(groupList.groups);
                    if (groupTorlaVelInfo != null) {
                        torlaVelFragment.groupInfo = groupTorlaVelInfo;
                        GroupFeedCache.save(torlaVelFragment.groupInfo);
                    }
                }
            }
            torlaVelFragment.rebuildFeedList();
        }
    }
}
