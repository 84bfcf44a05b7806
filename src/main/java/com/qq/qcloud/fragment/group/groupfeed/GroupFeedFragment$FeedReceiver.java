/*
 * Turns the result code of a feed fetch into a message on the fragment's handler, and does nothing
 * once the fragment is no longer active: code 0 posts 881, code 2 posts 883, and any other code
 * goes to postErrorMessage with the result bundle.
 */
package com.qq.qcloud.fragment.group.groupfeed;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

class GroupFeedFragment$FeedReceiver extends WeakResultReceiver<GroupFeedFragment> {
    private boolean forceRefresh;

    public GroupFeedFragment$FeedReceiver(GroupFeedFragment target, Handler handler, boolean forceRefresh) {
        super(target, handler);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void deliverResult(GroupFeedFragment target, int resultCode, Bundle resultData) {
        if (target.isActive()) {
            if (resultCode == 0) {
                target.getHandler().sendEmptyMessage(881);
            }
            else if (resultCode == 2) {
                target.getHandler().sendEmptyMessage(883);
            }
            else {
                // Every code other than 0 or 2, negative ones included, takes this error path.
                GroupFeedFragment.postErrorMessage(target, resultData);
            }
        }
    }
}
