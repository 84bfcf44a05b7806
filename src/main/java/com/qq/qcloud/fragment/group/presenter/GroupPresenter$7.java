/*
 * Refreshes one captured Group from a freshly fetched copy. On code 0 four fields are copied from
 * the RESULT Group into the existing object rather than replacing it, so code holding that same
 * Group sees the new values, and notifyChanged then fires. The refresh and member-list callbacks
 * on the view always receive the same outcome.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

class GroupPresenter$7 extends WeakResultReceiver<GroupView> {
	final Group group;
    final GroupPresenter presenter;

	GroupPresenter$7(GroupPresenter groupPresenter, GroupView view, Handler handler, Group group) {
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
			Group fetched = (Group) data.getParcelable("com.qq.qcloud.extra.RESULT");
			// Only members, fileCount, owner and updateTime are copied; every other field, such as
			// info, keeps its local value.
			this.group.members = fetched.members;
			this.group.fileCount = fetched.fileCount;
			this.group.owner = fetched.owner;
			this.group.updateTime = fetched.updateTime;
			this.group.notifyChanged();
			view.onGroupRefreshed(true, "");
			view.onMembersLoaded(true, this.group.members, "");
			return;
		}
		// One error message feeds both callbacks, and the member list passed on failure is null.
		String errorMsg = data.getString("com.qq.qcloud.extra.ERROR_MSG");
		view.onGroupRefreshed(false, errorMsg);
		view.onMembersLoaded(false, null, errorMsg);
	}
}
