/*
 * Handles the create-group result. On code 0 the new Group is read from the RESULT extra, added to
 * the group store, passed to the presenter's handleGroupCreated and reported to the view with a
 * fixed success message. Any other code reports failure with a null group and the ERROR_MSG text.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

class GroupPresenter$3 extends WeakResultReceiver<GroupView> {
    final GroupPresenter presenter;

	GroupPresenter$3(GroupPresenter groupPresenter, GroupView view, Handler handler) {
		super(view, handler);
        this.presenter = groupPresenter;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
	}

	@Override
	protected void onResult(GroupView view, int resultCode, Bundle data) {
		if (resultCode == 0) {
			Group group = (Group) data.getParcelable("com.qq.qcloud.extra.RESULT");
			// The store is updated before the view callback, so by the time the view hears of the
			// new group the store already holds it.
			this.presenter.groupStore.addGroup(group);
			this.presenter.handleGroupCreated(group);
			view.onGroupCreated(true, group, "\u521b\u5efa\u6210\u529f");
			return;
		}
		view.onGroupCreated(false, null, data.getString("com.qq.qcloud.extra.ERROR_MSG"));
	}
}
