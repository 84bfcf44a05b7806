/*
 * Shows the members of one group in a RecyclerView and offers rename, detail, card, invite,
 * refresh and disband-or-quit actions. onCreate resolves the group from the "group_key" argument
 * through GroupService, registers this fragment as a listener on the group, and registers a
 * GroupMemberCallback on the service that reports the results of renames, kicks and group removal.
 * If the group has a dir, a one-shot CursorLoader reads its users, newest joined first, into
 * group.members, notifies the group's listeners and then asks the service to refresh the group.
 * refresh() copies the group's owner, name, hidden flag, count and members into observable fields
 * and rebuilds the adapter rows.
 */
package app.group.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.GroupDetailActivity;
import com.qq.qcloud.activity.group.GroupTitleBarAdapter;
import com.qq.qcloud.activity.group.RenameActivity;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.fragment.group.presenter.GroupActionListener;
import com.qq.qcloud.fragment.group.presenter.GroupService;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.group.activity.GroupCardActivity;
import com.qq.qcloud.group.activity.InviteQQFriendsActivity;
import com.qq.qcloud.group.activity.UserFeedActivity;
import com.qq.qcloud.provider.group.GroupUris;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.share.service.ShareLinkService;

import java.util.ArrayList;
import java.util.List;

import bindings.FragmentMemberContainerBinding;
import ui.dialog.InputDialog;
import events.EventBus;
import com.qq.qcloud.channel.model.group.GroupListener;
import app.model.FileDisplayData;
import app.titlebar.TitleBarFragment;

public class GroupMemberFragment extends TitleBarFragment implements FileDisplayData.Callback,
        LoaderManager.LoaderCallbacks<Cursor>, GroupListener {

    public RecyclerView recyclerView;
    public MemberAdapter memberAdapter;
    public List<User> members;
    public GroupService groupService;

    public ShareLinkService shareLinkService;
    public GroupTitleBarAdapter.GroupTitleState shareParams;
    public GroupMemberCallback callback;
    public TextView countText;
    public RecyclerViewHeader header;
    /**
     * Message code for the delayed refresh: onRefreshClick posts it and handleMsg matches on it.
     */
    public final int refreshMsg = 301;

    /**
     * Observable fields read by the data-bound layout; refresh() sets isOwner, isAlone, dirName
     * and inviteRestricted from the group.
     */
    public ObservableBoolean isOwner = new ObservableBoolean();
    public ObservableBoolean isAlone = new ObservableBoolean();
    public ObservableField<String> dirName = new ObservableField<>();
    public Group group;

    /**
     * True while the pop-up menu is open; key-up and most clicks then close the menu instead of
     * acting.
     */
    public ObservableBoolean isMenuShown = new ObservableBoolean(false);
    public ObservableBoolean inviteRestricted = new ObservableBoolean();
    public boolean firstResume = true;

    public interface UserColumns {
        /**
         * Projection for the member query in onCreateLoader, whose sort string names join_time
         * without the users. prefix.
         */
        String[] columns = new String[]{
                "users.uin",
                "users.nick_name",
                "users.logo",
                "users.file_count",
                "users.invite_nick_name",
                "users.join_time",
        };
    }

    /**
     * Receives GroupService results for this fragment; initGroup registers it and onDestroy
     * removes it, so it reaches the fragment only in between.
     */
    public static class GroupMemberCallback extends GroupActionListener {
        public GroupMemberFragment fragment;

        public GroupMemberCallback(GroupMemberFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onNameChanged(boolean succ, String msg) {
            if (succ) {
                fragment.showBubbleSucc(msg);
            } else {
                fragment.showBubble(msg);
            }
            // Re-reads the hidden flag after every rename attempt, whether or not it succeeded.
            fragment.inviteRestricted.set(fragment.group.hidden);
        }

        @Override
        public void onMemberRemoved(boolean succ, User removed, String msg) {
            if (succ && removed != null) { // 成员删除
                // A FileDisplayData built from the removed user and the group stands for the row
                // to drop from the adapter.
                FileDisplayData fileDisplayData = new FileDisplayData(removed, fragment.group);
                GroupMemberFragment.getMemberAdapter(fragment).removeItem(fileDisplayData);
            }
            if (succ) {
                fragment.showBubbleSucc(msg);
            } else {
                fragment.showBubble(msg);
            }
            // Closes the loading dialog opened by onDeleteMember.
            fragment.dismissLoadingDialog();
        }

        @Override
        public void onGroupsRemoved(boolean succ, List<Group> removed, String msg) {
            if (succ) {
                // The owner sees the delete-success text and any other member sees the
                // quit-success text.
                String finaleMsg = fragment.isOwner.get() ? fragment.getString(R.string.batch_delete_success) :
                        fragment.getString(R.string.share_group_quit_success);
                fragment.showBubbleSucc(finaleMsg);
                if (fragment.group != null && fragment.group.dir != null) {
                    // Posts the dir key of the removed group before the activity closes.
                    EventBus.getDefault().post(new GroupEvents.GroupKeyEvent(fragment.group.dir.mDirKey));
                }
                fragment.getActivity().finish();
            } else {
                fragment.showBubble(msg);
            }
            // Closes the loading dialog opened in onDialogClick case 104, on success and failure
            // alike.
            fragment.dismissLoadingDialog();
        }
    }

    public static MemberAdapter getMemberAdapter(GroupMemberFragment fragment) {
        return fragment.memberAdapter;
    }

    /**
     * Runs from onCreate, before any view exists. The service listener is registered first, so
     * even when the group can't be found and the activity finishes, onDestroy still has a listener
     * to remove.
     */
    public final void initGroup() {
        shareLinkService = new ShareLinkService();
        callback = new GroupMemberCallback(this);
        groupService = GroupService.getInstance();
        groupService.addListener(callback);
        memberAdapter = new MemberAdapter(this);
        String key = getArguments().getString("group_key");
        if (key != null) {
            group = groupService.getGroup(key);
            // A null member list is replaced with an empty one so onLoadFinished can clear and
            // fill it.
            if (group != null && group.members == null) {
                group.members = new ArrayList<>();
            }
        }
        // With a missing key or an unknown group, the host activity is closed, no loader starts
        // and group stays null, which onCreateView and onDestroy check.
        if (group == null) {
            getActivity().finish();
            return;
        }
        group.addListener(this);
        // The loader's URI needs group.dir.mDirKey, so a group without a dir gets no local load.
        if (group.dir != null) {
            getLoaderManager().initLoader(1, null, this);
        }
    }

    /**
     * Needs recyclerView, set in onCreateView, and memberAdapter, created in initGroup.
     */
    public void initHeader() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(memberAdapter);
        header = RecyclerViewHeader.fromXml(getContext(), R.layout.listview_header_member);
        header.attachTo(recyclerView);
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An open menu swallows the click and is only closed.
                if (isMenuShown.get()) {
                    isMenuShown.set(false);
                    return;
                }
                ReportDispatcher.report(41013);
                InviteQQFriendsActivity.start(getActivity(), 330, group, false);
            }
        });
    }

    @Override
    public boolean onDialogClick(int which, Bundle data) {
        switch (which) {
            case 104: {
                groupService.exitOrDeleteGroup(group);
                dismissDialog("tag_delete");
                // The loading dialog stays up until GroupMemberCallback.onGroupsRemoved dismisses
                // it.
                showLoadingDialog(groupService.isOwner(group) ? getString(R.string.share_group_disbanding) :
                        getString(R.string.share_group_quiting));
                return true;
            }
            case 204:
                dismissDialog("tag_delete");
                return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isMenuShown.get()) {
            isMenuShown.set(false);
            return true;
        }
        return false;
    }

    @Override
    public void setupView() {
        shareParams = new GroupTitleBarAdapter.GroupTitleState();
        shareParams.pickMode = 0;
        shareParams.leftBtnMode = 1;
        shareParams.title2 = dirName.get();
        onTitleBarBack(shareParams);
    }

    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
        switch (type) {
            case BACK_CLICK_TYPE:
                getActivity().finish();
                return true;
        }
        return false;
    }

    /**
     * Setting this fragment as the callback lets each row's delete action reach onDeleteMember.
     */
    public final void addMemberItem(User user) {
        FileDisplayData fds = new FileDisplayData(user, group);
        fds.setCallback(this);
        memberAdapter.addItem(fds);
    }

    public static GroupMemberFragment newInstance(String groupKey) {
        Bundle args = new Bundle();
        args.putString("group_key", groupKey);
        GroupMemberFragment gmf = new GroupMemberFragment();
        gmf.setArguments(args);
        return gmf;
    }

    @Override
    public void onDeleteMember(FileDisplayData member) {
        // The member's name is appended to the loading text; GroupMemberCallback.onMemberRemoved
        // dismisses the dialog.
        showLoadingDialog(getString(R.string.share_group_delete_member) + member.name);
        groupService.kickMember(group, member.member);
    }

    public void showDisbandOrQuitDialog() {
        InputDialog.Builder builder = new InputDialog.Builder();
        String title, msg;
        if (groupService.isOwner(group)) {
            title = getString(R.string.share_group_disband_or_not);
            msg = getString(R.string.share_group_disbind_group_info);
        } else {
            title = getString(R.string.share_group_quit_or_not);
            msg = getString(R.string.share_group_leave_group_info);
        }
        builder.setTitle(title).setMessage(msg).setInputEnable(false)
                .setNegaBtnId(204).setPosBtnId(104);
        // Shown under the tag "tag_delete", the same tag that onDialogClick dismisses.
        builder.create().show(getChildFragmentManager(), "tag_delete");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGroup();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        super.onCreateView(layoutinflater, viewgroup, savedInstanceState);
        FragmentMemberContainerBinding binding = null;
        binding = DataBindingUtil.inflate(layoutinflater, R.layout.fragment_member_container, viewgroup, false);
        binding.setVariable(5, this);
        recyclerView = binding.memberList.getRefreshableView();
        countText = binding.countText;
        // initGroup may already have called finish, which does not stop view creation, so a
        // missing group returns the bare layout with no header or title bar set up.
        if (group == null) {
            getActivity().finish();
            return binding.getRoot();
        }
        // The count label shows group.userCount, not the size of the loaded list.
        countText.setText(getString(R.string.share_group_member_count, group.userCount));
        initHeader();
        setupView();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Unregisters both listeners added in initGroup, and each is null-checked because
        // initGroup can stop early.
        super.onDestroy();
        if (groupService != null) {
            groupService.removeListener(callback);
        }
        callback = null;
        if (group != null) {
            group.removeListener(this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns null when there is no dir key to query, though initGroup starts the loader only
        // when a dir exists. Rows are sorted by join_time, newest first.
        if (group == null || group.dir == null) {
            return null;
        }
        return new CursorLoader(getApp(),
                GroupUris.Group2.usersUriForKey(group.dir.mDirKey),
                UserColumns.columns, null, null, "join_time DESC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        loader.reset();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty or closed cursor leaves group.members untouched. Either way the loader is
        // destroyed, so this read happens once per initGroup, and the service is then asked to
        // refresh the group.
        if (!data.isClosed() && data.getCount() > 0) {
            List<User> userList = groupService.cursorToUsers(data);
            group.members.clear();
            group.members.addAll(userList);
            group.notifyListeners();
        }
        getLoaderManager().destroyLoader(1);
        groupService.refreshGroup(group);
    }

    @Override
    public void onResume() {
        // The first resume skips the refresh because the initial load already ends with
        // refreshGroup in onLoadFinished; later resumes refresh again.
        super.onResume();
        if (groupService != null && !firstResume
                && group != null && group.dir != null) {
            groupService.refreshGroup(group);
        }
        firstResume = false;
    }

    /**
     * Rebuilds the adapter from scratch: it clears the rows, leaves select mode, adds one row per
     * user in list order and enters select mode again. A null list leaves the adapter empty but
     * back in select mode.
     */
    public void updateMembers(List<User> members) {
        memberAdapter.clearItems();
        memberAdapter.exitSelectMode();
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                addMemberItem(members.get(i));
            }
        }
        memberAdapter.enterSelectMode();
    }

    @Override
    public void refresh() {
        isOwner.set(group.owner.uin == VelneliaApplication.getInstance().getUin());
        dirName.set(group.dir.mDirName);
        inviteRestricted.set(group.hidden);
        members = group.members;
        if (members != null && members.size() > 1) {
            isAlone.set(false);
        } else {
            isAlone.set(true);
        }
        countText.setText(getString(R.string.share_group_member_count, group.userCount));
        updateMembers(members);
        // The title bar state is sent again so that title2 shows the current name.
        shareParams.title2 = dirName.get();
        onTitleBarBack(shareParams);
    }

    public void onRefreshClick(View v) {
        ReportDispatcher.report(41008);
        // Only the last click within 200 ms is handled
        getHandler().removeMessages(refreshMsg);
        getHandler().sendEmptyMessageDelayed(refreshMsg, 200);
    }

    /**
     * As with the other menu actions, a click while the menu is open only closes it.
     */
    public void onRenameClick(View v) {
        if (isMenuShown.get()) {
            isMenuShown.set(false);
            return;
        }
        ReportDispatcher.report(41011);
        RenameActivity.start(getActivity(), group.dir.mDirKey);
    }

    public void onDetailClick(View v) {
        if (isMenuShown.get()) {
            isMenuShown.set(false);
            return;
        }
        ReportDispatcher.report(38013);
        GroupDetailActivity.start(getActivity(), group.dir.mDirKey);
    }

    public void onCardClick(View view) {
        if (isMenuShown.get()) {
            isMenuShown.set(false);
            return;
        }
        ReportDispatcher.report(41012);
        GroupCardActivity.start(getActivity(), group.dir.mDirKey, 331);
    }

    public void onMoreClick(View view) {
        if (isMenuShown.get()) {
            isMenuShown.set(false);
            return;
        }
        showDisbandOrQuitDialog();
    }

    public void toggleMenu(View view) {
        if (isMenuShown.get()) {
            isMenuShown.set(false);
        } else {
            isMenuShown.set(true);
        }
    }

    public void openUserFeed(long uin, String logo, String nickName) {
        ReportDispatcher.report(38014);
        UserFeedActivity.launch(getActivity(), group.dir.mDirKey, uin, logo, nickName);
    }

    @Override
    public void handleMsg(Message msg) {
        // Only refreshMsg is handled here, and other message codes are ignored.
        if (msg.what == refreshMsg) {
            groupService.setStarred(group, !inviteRestricted.get());
        }
    }

    public void refreshGroup() {
        groupService.refreshGroup(group);
    }
}
