/*
 * Handles the result of removing a User from a Group. Both objects are captured at construction
 * because the Bundle is not read on success. Code 0 passes them to the presenter's
 * handleMemberRemoved, while any other code calls onMemberRemoved(false, null, ERROR_MSG) on the
 * view.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

class GroupPresenter$8 extends WeakResultReceiver<GroupView> {
	final Group group;
	final User user;
    final GroupPresenter presenter;

	GroupPresenter$8(GroupPresenter groupPresenter, GroupView view, Handler handler, Group group, User user) {
		super(view, handler);
        this.presenter = groupPresenter;
		this.group = group;
		this.user = user;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
	}

	@Override
	protected void onResult(GroupView view, int resultCode, Bundle data) {
		if (resultCode == 0) {
			this.presenter.handleMemberRemoved(this.group, this.user);
		} else {
			view.onMemberRemoved(false, null, data.getString("com.qq.qcloud.extra.ERROR_MSG"));
		}
	}
}
