/*
 * Applies a group rename once the request reports code 0. The new name is written into the
 * captured group's info, notifyChanged runs, and the view gets a fixed success message. On any
 * other code the group keeps its old name and the view receives the ERROR_MSG text.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

class GroupPresenter$6 extends WeakResultReceiver<GroupView> {
	final Group group;
	final String newName;
    final GroupPresenter presenter;

	GroupPresenter$6(GroupPresenter groupPresenter, GroupView view, Handler handler, Group group, String str) {
		super(view, handler);
        this.presenter = groupPresenter;
		this.group = group;
		this.newName = str;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
	}

	@Override
	protected void onResult(GroupView view, int resultCode, Bundle data) {
		if (resultCode == 0) {
			// The local name is changed only after the request succeeds, so a failed rename leaves
			// nothing to roll back.
			this.group.info.name = this.newName;
			this.group.notifyChanged();
			view.onGroupRenamed(true, "\u91cd\u547d\u540d\u6210\u529f");
			return;
		}
		view.onGroupRenamed(false, data.getString("com.qq.qcloud.extra.ERROR_MSG"));
	}
}
