/*
 * Takes the result of the group-list request, tells the view whether loading worked, and rebuilds
 * the presenter's group store from the returned list. Marked flags already held in the store are
 * copied onto the fresh Group objects before setGroups replaces the stored list, so a reload keeps
 * them.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupList;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.ArrayList;
import java.util.List;

class GroupPresenter$2 extends WeakResultReceiver<GroupView> {
    final GroupPresenter presenter;

	GroupPresenter$2(GroupPresenter groupPresenter, GroupView view, Handler handler) {
		super(view, handler);
        this.presenter = groupPresenter;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
	}

	@Override
	protected void onResult(GroupView view, int resultCode, Bundle data) {
		// Starts empty, so on failure setGroups still runs, with an empty list, and the store no
		// longer holds the earlier groups.
		List<Group> groupList = new ArrayList();
		if (resultCode == 0) {
			GroupList list = (GroupList) data.getParcelable("com.qq.qcloud.extra.RESULT");
			// Success is reported with a fixed message before the returned groups are copied into
			// the local list.
			view.onGroupsLoaded(true, "\u6570\u636e\u52a0\u8f7d\u6210\u529f");
			groupList.addAll(list.groups);
		} else {
			view.onGroupsLoaded(false, data.getString("com.qq.qcloud.extra.ERROR_MSG"));
		}
		// keep the locally stored flag of groups that are already known
		for (Group group : groupList) {
			// The lookup by id must happen before setGroups below overwrites the store. The flag
			// is only ever turned on here, so a group missing from the store, or stored unmarked,
			// keeps the flag it arrived with.
			Group localGroup = this.presenter.groupStore.getGroup(group.info.id);
			if (localGroup != null && localGroup.isMarked()) {
				group.setMarked(true);
			}
		}
		this.presenter.groupStore.setGroups(groupList);
	}
}
