/*
 * Runs group operations for the UI as a lazily created shared instance that observes
 * GroupDataPool. Each operation sends a request through FileSystemServiceHelper with a
 * WeakResultReceiver on a new Handler, and treats result code 0 as success. On success it updates
 * the Group objects or the pool and tells every registered GroupActionListener; on failure it
 * passes on the error text from the result bundle. Pool changes come back through onChanged and
 * onCleared and are forwarded to the same listeners. The class also maps provider cursors into
 * Group and User objects, and release() detaches everything so the next getInstance() builds a
 * fresh instance.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.action.FileSystemServiceHelper;
import app.collect.CursorUtils;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupInfo;
import com.qq.qcloud.channel.model.group.GroupList;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.model.pool.GroupDataPool;
import com.qq.qcloud.provider.group.GroupUris;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import app.group.ui.GroupListFragment;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupService implements GroupDataPool.GroupListObsever<Group> {
	/**
	 * Iteration works on a snapshot, so a listener may add or remove listeners while a callback
	 * loop is running without a ConcurrentModificationException.
	 */
	public CopyOnWriteArrayList<GroupActionListener> listeners = new CopyOnWriteArrayList<GroupActionListener>();
	/**
	 * Cleared by release(), so the next getInstance() call constructs and registers a new service.
	 */
	public static GroupService instance;
	/**
	 * Read once at construction and used for ownership checks and the list, create and leave
	 * requests; it is read again only after release() and a new getInstance().
	 */
	public long selfUin;
	public GroupDataPool dataPool;

	/**
	 * Registering as a pool observer here is what routes later pool adds, removes and clears to
	 * the listeners.
	 */
	public GroupService() {
		selfUin = VelneliaApplication.getInstance().getLoginUin();
		dataPool = GroupDataPool.getInstance();
		dataPool.addObserver(this);
	}

	public static GroupService getInstance() {
		if (instance == null) {
			instance = new GroupService();
		}
		return instance;
	}

	/**
	 * Unregisters from the pool before emptying it and then drops all listeners, so callbacks from
	 * requests still in flight reach no one.
	 */
	public void release() {
		if (dataPool != null) {
			dataPool.removeObserver(this);
			dataPool.clearGroups();
		}
		if (null != listeners) {
			listeners.clear();
		}
		instance = null;
	}

	public void refreshGroupList() {
		FileSystemServiceHelper.listGroups(new WeakResultReceiver<GroupService>(this, new Handler()) {

			@Override
			public void deliverResult(GroupService p, int resultCode, Bundle resultData) {
				List<Group> groups = new ArrayList<Group>();
				// Listeners are told of success before the fetched groups go into the pool.
				if (resultCode == 0) {
					String message;
					GroupList pool = resultData.getParcelable("com.qq.qcloud.extra.RESULT");
					message = VelneliaApplication.getInstance().getString(R.string.refresh_list_success);
					for (GroupActionListener l : listeners)
						l.onGroupListRefreshed(true, message);
					groups.addAll(pool.groups);
					// The lookup reads the cached copy under the same key, so it has to run before
					// putGroups replaces that copy. A cached group with unread items makes its
					// fresh copy pinned, while the fresh copy of a cached group without unread
					// items keeps its default.
					for (Group g : groups) {
						Group group = dataPool.getGroup(g.dir.mDirKey);
						if (group != null && group.hasUnread()) {// keep groups with unread items pinned
							g.setPinned(true);
						}
					}
					dataPool.putGroups(groups);
				} else {
					String message = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
					for (GroupActionListener l : listeners)
						l.onGroupListRefreshed(false, message);
				}
			}
		}, selfUin);
	}

	public void loadGroupUsers(List<Group> groups) {
		// quoted, comma-separated list of group keys for the query
		StringBuilder builder = new StringBuilder();
		// For example, groups with keys k1 and k2 give 'k1','k2'. A group with an empty key adds
		// nothing.
		for (int i = 0; i < groups.size(); i++) {
			Group g = groups.get(i);
			String key = g.dir.mDirKey;
			if (!TextUtils.isEmpty(key)) {
				builder.append("'").append(key).append("'");
				if (i != groups.size() - 1) {
					builder.append(",");
				}
			}
		}
		// If no group has a key, nothing is queried and no group is notified.
		if (!TextUtils.isEmpty(builder)) {
			ArrayMap<String, ArrayList<User>> users = null;
			Cursor c = null;
			try {
				// Sorting newest joins first carries through to each group's list, because
				// cursorToUserMap keeps cursor order.
				c = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
						GroupUris.User2.uriForUserKey(builder.toString()), GroupListFragment.UserColumns.USER_PROJECTION, null, null,
						"join_time DESC");
				// If the query throws, users stays null and is not passed on.
				users = cursorToUserMap(c);
			} catch (Exception ex) {
				LogUtils.logWarnError("GroupService", ex);
			} finally {
				// Runs whether or not the query or mapping threw.
				CursorUtils.close(c);
			}
			if (users != null) {
				assignGroupUsers(groups, users);
			}
		}
	}

	/**
	 * Every group is notified. A group whose key has no rows in the map gets null members
	 * (ArrayMap.get returns null for a missing key), and a group with an empty key keeps its old
	 * members.
	 */
	public void assignGroupUsers(List<Group> groups, ArrayMap<String, ArrayList<User>> users) {
		for (Group g : groups) {
			String key = g.dir.mDirKey;
			if (!TextUtils.isEmpty(key)) {
				g.members = users.get(key);
			}
			g.notifyListeners();
		}
	}

	/**
	 * The star flag is kept in group.hidden, the same field cursorToGroups fills from column 11.
	 * Both outcomes are reported through onNameChanged rather than through a callback of their
	 * own.
	 */
	public void setStarred(Group group, boolean starred) {
		DirItem dirItem = group.dir;
		FileSystemServiceHelper.modifyGroupTopFlag(dirItem.mDirKey, starred, dirItem.mPdirKey,
				dirItem.mDirExtInfo.groupOwnerUin, new WeakResultReceiver<GroupService>(
						this, new Handler()){
					@Override
					public void deliverResult(
							GroupService p,
							int resultCode,
							Bundle resultData) {
						if (resultCode == 0) {
							String message;
							// Set only after the server accepts the change, so a failed request
							// leaves the local flag as it was.
							group.hidden = starred;
							group.notifyListeners();
							if (starred) {
								message = VelneliaApplication.getInstance().
										getString(R.string.poi_menu_item_star_poi_suc);
							} else {
								message = VelneliaApplication.getInstance().
										getString(R.string.poi_menu_item_star_poi_cancel_suc);
							}
							for (GroupActionListener l : listeners)
								l.onNameChanged(true, message);
						} else {
							String message;
							message = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
							for (GroupActionListener l : listeners)
								l.onNameChanged(false, message);
						}
					}
				});
	}

	/**
	 * A null group returns at once and no callback fires. On success the fetched members,
	 * userCount, owner and admin are copied into the existing object, so anyone holding that
	 * object sees the update. Each listener then gets onGroupRefreshed followed by onUsersLoaded,
	 * with an empty message; on failure the users are null.
	 */
	public void refreshGroup(final Group group) {
		if (group == null) {
			return;
		}
		FileSystemServiceHelper.getGroupDetailByKey(group.dir.mDirKey, new WeakResultReceiver<GroupService>(
				this, new Handler()){
					@Override
					public void deliverResult(
							GroupService p,
							int resultCode,
							Bundle resultData) {
						if (resultCode == 0) {
							String message;
							Group rg = resultData.getParcelable("com.qq.qcloud.extra.RESULT");
							group.members = rg.members;
							group.userCount = rg.userCount;
							group.owner = rg.owner;
							group.admin = rg.admin;
							group.notifyListeners();
							message = "";
							for (GroupActionListener l : listeners) {
								l.onGroupRefreshed(true, message);
								l.onUsersLoaded(true, group.members, message);
							}
						} else {
							String message;
							message = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
							for (GroupActionListener l : listeners) {
								l.onGroupRefreshed(false, message);
								l.onUsersLoaded(false, null, message);
							}
						}
					}
				});
	}

	public void addListener(GroupActionListener l) {
		listeners.add(l);
	}

	public void removeListener(GroupActionListener l) {
		listeners.remove(l);
	}

	public Group getGroup(String key) {
		if (dataPool != null) {
			return dataPool.getGroup(key);
		}
		return null;
	}

	/**
	 * On success the new group goes into the pool and refreshGroup starts a second request for its
	 * details. onGroupCreated fires once that request is sent, before the details arrive; on
	 * failure it gets a null group.
	 */
	public void createGroup(String groupName) {
		FileSystemServiceHelper.createGroup(groupName, selfUin, new WeakResultReceiver<GroupService>(
				this, new Handler()){
					@Override
					public void deliverResult(
							GroupService p,
							int resultCode,
							Bundle resultData) {
						if (resultCode == 0) {
							String message;
							Group g = resultData.getParcelable("com.qq.qcloud.extra.RESULT");
							dataPool.putGroup(g);
							refreshGroup(g);
							message = VelneliaApplication.getInstance()
									.getString(R.string.office_setting_tips_create_suc);
							for (GroupActionListener l : listeners)
								l.onGroupCreated(true, g, message);
						} else {
							String message;
							message = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
							for (GroupActionListener l : listeners)
								l.onGroupCreated(false, null, message);
						}
					}
				});
	}

	/**
	 * A success carries a null message. A failure with no error text falls back to the network
	 * timeout string, so listeners always receive some text on failure.
	 */
	public void modifyGroupInfo(String name, String notice) {
		FileSystemServiceHelper.joinGroup(name, notice, new WeakResultReceiver<GroupService>(
				this, new Handler()){

			@Override
			public void deliverResult(
					GroupService p,
					int resultCode,
					Bundle resultData) {
				if (resultCode == 0) {
					for (GroupActionListener l : listeners)
						l.onInfoModified(true, null);
				} else {
					String message;
					message = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
					if (TextUtils.isEmpty(message)) {
						message = VelneliaApplication.getInstance().getString(R.string.network_time_out);
					}
					for (GroupActionListener l : listeners)
						l.onInfoModified(false, message);
				}
			}
		});
	}

	/**
	 * Sends the request only when the current user owns the group; otherwise nothing is sent and
	 * no listener is called. A success is applied through removeMemberLocally.
	 */
	public void kickMember(final Group group, final User user) {
		if (isOwner(group)) {
			FileSystemServiceHelper.kickOutGroupUser(group.dir.mDirKey,
					user.uin, new WeakResultReceiver<GroupService>(
							this, new Handler()){

						@Override
						public void deliverResult(
								GroupService p,
								int resultCode,
								Bundle resultData) {
							if (resultCode == 0) {
								removeMemberLocally(group, user);
							} else {
								String message = resultData
										.getString("com.qq.qcloud.extra.ERROR_MSG");
								for (GroupActionListener l : listeners)
									l.onMemberRemoved(false, null, message);
							}
						}
					});
		}
	}

	/**
	 * userCount is reset to the remaining member count; e.g. 5 members minus one gives 4. members
	 * must be non-null.
	 */
	public final void removeMemberLocally(Group group, User user) {
		group.members.remove(user);
		group.userCount = group.members.size();
		group.notifyListeners();
		String message = VelneliaApplication.getInstance().getString(R.string.item_delete_success);
		for (GroupActionListener l : listeners)
			l.onMemberRemoved(true, user, message);
	}

	/**
	 * No listener is called directly on success; the group is taken out of the pool and the
	 * outcome reaches listeners through the pool's change notification.
	 */
	public void quitGroup(final Group group) {
		FileSystemServiceHelper.leaveGroup(group.dir.mDirKey, selfUin,
				new WeakResultReceiver<GroupService>(this, new Handler()) {

					@Override
					public void deliverResult(
							GroupService p,
							int resultCode,
							Bundle resultData) {
						if (resultCode == 0) {
							addToPool(group);
						} else {
							String message = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
							for (GroupActionListener l : listeners)
								l.onGroupsRemoved(false, null, message);
						}
					}
				});
	}

	/**
	 * Needs group.owner to be set, since the owner's uin is sent with the request. Success and
	 * failure are handled the same way as in quitGroup.
	 */
	public void deleteGroup(final Group group) {
		FileSystemServiceHelper.disbandGroup(group.dir.mDirKey, group.dir.mPdirKey, group.owner.uin,
				new WeakResultReceiver<GroupService>(this, new Handler()) {

					@Override
					public void deliverResult(GroupService p, int resultCode, Bundle resultData) {
						if (resultCode == 0) {
							addToPool(group);
						} else {
							String message = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
							for (GroupActionListener l : listeners){
								l.onGroupsRemoved(false, null, message);
							}
						}
					}
				});
	}

	/**
	 * The owner disbands the group and any other member leaves it, so both cases end with the
	 * group removed from the pool.
	 */
	public void exitOrDeleteGroup(final Group group) {
		if (isOwner(group)) {
			deleteGroup(group);
		} else {
			quitGroup(group);
		}
	}

	/**
	 * The new name is written to group.dir only after the server accepts the rename, so the old
	 * name stays on failure.
	 */
	public void renameGroup(final Group group, final String newName) {
		final DirItem dirItem = group.dir;
		FileSystemServiceHelper.renameGroupFile(true, dirItem.mDirKey, null, dirItem.mPdirKey,
				dirItem.mDirKey, dirItem.mDirName, newName, dirItem.mDirExtInfo.groupOwnerUin,
				new WeakResultReceiver<GroupService>(this, new Handler()) {

					@Override
					public void deliverResult(GroupService p, int resultCode, Bundle resultData) {
						if (resultCode == 0) {
							group.dir.mDirName = newName;
							group.notifyListeners();
							String message = VelneliaApplication.getInstance()
									.getString(R.string.item_rename_success);
							for (GroupActionListener l : listeners)
								l.onNameChanged(true, message);
						} else {
							String message = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
							for (GroupActionListener l : listeners)
								l.onNameChanged(false, message);
						}
					}
				});
	}

	// drops the group from the shared pool, which notifies the observers
	public final void addToPool(final Group group) {
		GroupDataPool.getInstance().removeGroup(group);
	}

	/**
	 * Compares the group owner's uin with the login uin read at construction; group.owner must be
	 * non-null, and cursorToGroups always sets it.
	 */
	public boolean isOwner(Group group) {
		return selfUin == group.owner.uin;
	}

	/**
	 * Reads one User per row through cursorToUser, in cursor order. An empty cursor gives an empty
	 * list.
	 */
	public List<User> cursorToUsers(Cursor c) {
		List<User> users = new ArrayList<User>(c.getCount());
		if (c.moveToFirst()) {
			do {
				User user = cursorToUser(c);
				users.add(user);
			} while (c.moveToNext());
		}
		return users;
	}

	/**
	 * Groups rows by group key, keeping cursor order within each key, and drops rows whose key is
	 * empty. For example, rows (k1,u1), (k2,u2), (k1,u3) give k1 → [u1,u3] and k2 → [u2].
	 */
	public ArrayMap<String, ArrayList<User>> cursorToUserMap(Cursor c) {
		ArrayMap<String, ArrayList<User>> users = new ArrayMap<String, ArrayList<User>>();
		if (c.moveToFirst()) {
			do {
				User user = cursorToGroupUser(c);
				if (!TextUtils.isEmpty(user.groupKey)) {
					if (!users.containsKey(user.groupKey)) {
						ArrayList<User> u = new ArrayList<User>();
						users.put(user.groupKey, u);
						u.add(user);
					} else {
						ArrayList<User> u = users.get(user.groupKey);
						u.add(user);
					}
				}
			} while (c.moveToNext());
		}
		return users;
	}

	/**
	 * Builds each Group with its own DirItem and owner User from fixed column positions. An unread
	 * count above 0 in column 10 pins the group, column 4 fills both icon and name, and the owner
	 * uin from column 8 is copied into the ext info as owner and group owner. Every parsed group,
	 * or an empty list, is then put into the pool as a side effect.
	 */
	public List<Group> cursorToGroups(Cursor c) {
		List<Group> groups = new ArrayList<Group>(c.getCount());
		if (c.moveToFirst()) {
			do {
				Group g = new Group();
				DirItem d = new DirItem();
				User u = new User();
				g.dir = d;
				g.owner = u;
				int count = c.getInt(10);
				g.unreadCount = count;
				if (count > 0) {
					g.setPinned(true);
				} else {
					g.setPinned(false);
				}

				d.mDirKey = c.getString(0);
				d.mPdirKey = c.getString(6);
				d.mDirName = c.getString(1);
				d.mPdirName = c.getString(7);
				g.info = new GroupInfo(d.mDirKey, d.mDirName);
				d.mDirCtime = c.getLong(2);
				d.mDirMtime = c.getLong(5);
				u.uin = c.getLong(8);
				g.icon = c.getString(4);
				g.name = c.getString(4);
				g.hidden = c.getInt(11) == 1;
				g.userCount = c.getInt(12);
				DirExtInfo dirExtInfo = new DirExtInfo();
				dirExtInfo.ownerUin = g.owner.uin;
				dirExtInfo.ownerNickName = g.owner.nickName;
				dirExtInfo.groupOwnerUin = dirExtInfo.ownerUin;
				g.dir.mDirExtInfo = dirExtInfo;
				groups.add(g);
			} while (c.moveToNext());
		}
		dataPool.putGroups(groups);
		return groups;
	}

	/**
	 * Reads uin, nickname, logo, file count, inviter nickname and join time from columns 0 to 5.
	 */
	public final User cursorToUser(Cursor c) {
		User u = new User();
		u.uin = c.getLong(0);
		u.nickName = c.getString(1);
		u.logo = c.getString(2);
		u.joinTime = c.getLong(5);
		u.fileCount = c.getInt(3);
		u.inviteNickName = c.getString(4);
		return u;
	}

	/**
	 * Reads only uin, logo and group key from columns 0 to 2; cursorToUserMap relies on the key in
	 * column 2.
	 */
	public final User cursorToGroupUser(Cursor c) {
		User u = new User();
		u.uin = c.getLong(0);
		u.logo = c.getString(1);
		u.groupKey = c.getString(2);
		return u;
	}

	/**
	 * A cleared pool reaches listeners as onRefresh2, with no data.
	 */
	@Override
	public void onCleared(){
		for (GroupActionListener l : listeners)
			l.onRefresh2();
	}

	/**
	 * Pool adds and removes are both reported as successes with the same message. Any other
	 * Operation value falls through the switch and reaches no listener.
	 */
	@Override
	public void onChanged(List<Group> changed, Operation operation) {
		switch (operation) {
		case Add: {
			String message = VelneliaApplication.getInstance().getString(R.string.operate_file_in_succ);
			for (GroupActionListener l : listeners){
				l.onGroupsAdded(true, changed, message);
			}
			break;
		}
		case Remove:
			String message = VelneliaApplication.getInstance().getString(R.string.operate_file_in_succ);
			for (GroupActionListener l : listeners) {
				l.onGroupsRemoved(true, changed, message);
			}
			break;
		}
	}

}
