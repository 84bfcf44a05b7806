/*
 * Handles the result of a removal request tied to one Group captured at construction. On code 0
 * that captured group, not anything read from the Bundle, goes to the presenter's
 * handleGroupRemoved, and this class makes no view call. On failure the view gets
 * onGroupRemoved(false, null, ERROR_MSG).
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

class GroupPresenter$4 extends WeakResultReceiver<GroupView> {
	final Group group;
    final GroupPresenter presenter;

	GroupPresenter$4(GroupPresenter groupPresenter, GroupView view, Handler handler, Group group) {
		super(view, handler);
        this.presenter = groupPresenter;
		this.group = group;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
	}

	@Override
	protected void onResult(GroupView view, int resultCode, Bundle data) {
		if (resultCode == 0) {
			this.presenter.handleGroupRemoved(this.group);
		} else {
			view.onGroupRemoved(false, null, data.getString("com.qq.qcloud.extra.ERROR_MSG"));
		}
	}
}
