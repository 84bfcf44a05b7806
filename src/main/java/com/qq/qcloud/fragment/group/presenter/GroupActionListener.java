/*
 * Base class for callbacks about group-level operations; every method is an empty default, so a
 * subclass overrides only the events it needs. GroupService calls each of them with a success
 * flag, any result (groups, a group, users or a user) and a message.
 */
package com.qq.qcloud.fragment.group.presenter;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;

import java.util.List;

public abstract class GroupActionListener {
	
	public void onRefresh2(){}
	
	public void onGroupsAdded(boolean success, List<Group> groups, String message) {
	}
	
	public void onGroupsRemoved(boolean success, List<Group> groups, String message) {
	}
	
	public void onGroupCreated(boolean success, Group group, String message) {
	}
	
	public void onInfoModified(boolean success, String message) {
	}
	
	public void onUsersLoaded(boolean success, List<User> users, String message) {
	}
	
	public void onNameChanged(boolean success, String message) {
	}
	
	public void onMemberRemoved(boolean success, User user, String message) {
	}
	
	public void onGroupRefreshed(boolean success, String message) {
	}
	
	public void onGroupListRefreshed(boolean success, String message) {
	}
}
