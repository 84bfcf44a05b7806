/*
 * Shows a group's members and drives group actions: sharing, renaming, edit mode, and disbanding
 * or leaving. init resolves the group from the group_key argument through the GroupService
 * singleton and builds the view model. onCreate then starts a one-shot cursor loader, and
 * onLoadFinished copies the loaded users into both the view model and the group before asking the
 * service to refresh the group. Service callbacks reach the screen through MemberView, which is
 * registered in init and removed in onDestroy. The action callbacks first leave edit mode if it is
 * on, so a tap while editing only ends editing.
 */
package com.qq.qcloud.fragment.group;

import android.database.Cursor;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.group.MemberActivity;
import com.qq.qcloud.activity.group.RenameActivity;
import bindings.FragmentMemberContainerBinding;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import ui.dialog.AlertDialogFragment;
import com.qq.qcloud.dialog.DialogClickListener;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.fragment.group.presenter.GroupService;
import com.qq.qcloud.report.ReportHelper;
import com.qq.qcloud.provider.group.GroupProvider;
import com.qq.qcloud.provider.group.GroupUris;
import com.qq.qcloud.service.ShareLinkService;
import com.qq.qcloud.share.helper.ShareHelper;
import com.qq.qcloud.viewmodel.group.GroupActionListener;
import com.qq.qcloud.viewmodel.group.GroupCursorListener;
import com.qq.qcloud.viewmodel.group.GroupDataListener;
import com.qq.qcloud.viewmodel.group.GroupErrorListener;
import com.qq.qcloud.viewmodel.group.GroupStateListener;
import com.qq.qcloud.viewmodel.group.GroupViewModel;
import com.qq.qcloud.viewmodel.group.MemberViewModel;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MemberFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, DialogClickListener
        , GroupDataListener, GroupStateListener, GroupErrorListener, GroupActionListener,
        GroupCursorListener {

    private GroupService presenter;
    public ObservableBoolean editing = new ObservableBoolean(false);
    private MemberView memberView;
    private PullToRefreshRecyclerView recyclerView;
    MemberAdapter adapter;
    Group group;
    GroupViewModel viewModel;
    ShareHelper shareHelper;

    public static MemberFragment newInstance(String groupKey) {
        Bundle args = new Bundle();
        // init reads the key back from this argument, which is the only argument the fragment
        // uses.
        args.putString("group_key", groupKey);
        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        if (group != null) {
            // Loader id 1 is the same id destroyed in onLoadFinished, so members are queried once
            // per creation. Without a group, no query runs.
            getLoaderManager().initLoader(1, null, this);
        }
    }

    private void init() {
        shareHelper = new ShareHelper();
        memberView = new MemberView(this,this);
        // The listener is added to a shared singleton, so onDestroy removes it to stop callbacks
        // reaching a destroyed fragment.
        presenter = GroupService.getInstance(); presenter.addListener(memberView);
        adapter = new MemberAdapter(this);
        String key = getArguments().getString("group_key");
        if (key != null) {
            group = presenter.getGroup(key);
            // An empty list replaces a null one so that onLoadFinished can clear and refill it in
            // place.
            if (group != null && group.members == null) {
                group.members = new ArrayList<User>();
            }
        }
        // The view model exists only when the group was found. Binding uses it without a check.
        if (group != null) {
            initViewModel(group);
        }
    }

    private void initViewModel(Group group) {
        viewModel = new GroupViewModel(group);
        // Each cast selects the setListener overload for one listener interface. onDestroy clears
        // the same four overloads with null.
        viewModel.setListener((GroupDataListener) this);
        viewModel.setListener((GroupStateListener) this);
        viewModel.setListener((GroupErrorListener) this);
        viewModel.setListener((GroupActionListener)this);
    }

    void addMember(User user) {
        MemberViewModel memberViewModel = new MemberViewModel(user, group);
        memberViewModel.setListener(this);
        adapter.addItem(memberViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentMemberContainerBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_member_container
                , container, false);
        binding.setVariable(3, viewModel);
        binding.setVariable(5, this);
        recyclerView = binding.memberList;
        setupRecyclerView();
        return binding.getRoot();
    }


    public void setupRecyclerView() {
        // Pull-to-refresh is turned off, so the list is filled only through the adapter by the
        // loader path and MemberView.
        recyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.removeListener(memberView);
        // presenter is null after this point, so no method that uses it may run after onDestroy.
        presenter = null;
        if (viewModel != null) {
            viewModel.setListener((GroupDataListener) null);
            viewModel.setListener((GroupStateListener) null);
            viewModel.setListener((GroupErrorListener) null);
            viewModel.setListener((GroupActionListener)null);
        }
    }

    public void onBackPressed() {
        // Back first leaves edit mode. Only when the fragment is not editing does it ask whether
        // to disband or leave.
        if (editing.get()) {
            editing.set(false);
        } else {
            showDisbandOrLeaveDialog();
        }
    }

    public void showDisbandOrLeaveDialog() {
        AlertDialogFragment.Builder dlg = new AlertDialogFragment.Builder();
        String title;
        String content;
        // Owners get the disband wording and other members get the leave wording. Both use the
        // tag_delete tag that onDialogClick dismisses.
        if (presenter.isOwner(group)) {
            title = "是否解散";
            content = getString(R.string.share_group_disbind_group_info);
        } else {
            title = "是否退出";
            content = getString(R.string.share_group_leave_group_info);
        }
        // Button ids 104 and 204 are the values matched in onDialogClick. The dialog is not
        // cancelable, so it closes through one of its buttons.
        dlg.setTitle(title).setMessage(content).setCancelable(false).setNegativeId(204).setPositiveId(104);
        dlg.build().show(getChildFragmentManager(), "tag_delete");
    }

    @Override
    public boolean onDialogClick(int buttons, Bundle extras) {
        boolean ret = false;
        switch (buttons) {
            case 104:
                // Positive button: asks the service to disband or leave, then shows a loading text
                // chosen by the same owner check.
                presenter.exitOrDeleteGroup(group);
                dismissDialog("tag_delete");
                showLoadingDialog(presenter.isOwner(group) ? "正在解散" : "正在退出");
                ret = true;
                break;
            case 204:
                dismissDialog("tag_delete");
                ret = true;
                break;
        }
        // Any other button id returns false.
        return ret;
    }

    @Override
    public void onShare(int shareType) {
        if (editing.get()) {
            editing.set(false);
        } else {
            // A single item describing the group's directory and its owner is the input to the
            // link request.
            List<ShareItemArgs> argsList = new ArrayList<>(1);
            ShareItemArgs args = new ShareItemArgs();
            args.key = group.dir.mDirKey;
            args.parentKey = group.dir.mPdirKey;
            args.ownerUin = group.owner.uin;
            argsList.add(args);
            showLoadingDialog(getString(R.string.loading_data));
            // The receiver's share type is 1 for WeChat and 0 for QQ
            switch (shareType) {
                // Case 0 reports event 38005 and passes type 1 to the receiver, so its result
                // takes the WeChat branch. Case 1 reports 38006 and passes type 0, which takes the
                // QQ branch.
                case 0:
                    ReportHelper.report(38005);
                    ShareLinkService.getShareLink(null, null, argsList, 1,
                            new GetShareLinkReceiver(this, new Handler(), 1,
                                    group.dir.mDirName));
                    break;
                case 1:
                    ReportHelper.report(38006);
                    ShareLinkService.getShareLink(null, null, argsList, 1,
                            new GetShareLinkReceiver(this, new Handler(), 0,
                                    group.dir.mDirName));
                    break;
            }
        }
    }

    @Override
    public void onRename() {
        if (editing.get()) {
            editing.set(false);
        } else {
            ReportHelper.report(38007);
            RenameActivity.start(getActivity(), group.dir.mDirKey);
        }
    }

    @Override
    public void onEnterEditMode() {
        // Flips edit mode in either direction, unlike the other actions, which only turn it off.
        if (editing.get()) {
            editing.set(false);
        } else {
            editing.set(true);
        }
    }

    @Override
    public void onMemberRemove(MemberViewModel memberViewModel) {
        // The loading dialog names the member being removed, and kickMember gets the group and
        // that member's user.
        showLoadingDialog("删除成员 "+memberViewModel.name);
        presenter.kickMember(group, memberViewModel.user);
    }

    public MemberActivity getMemberActivity() {
        // Stays null when the host activity is not a MemberActivity, so callers check the result
        // before use.
        MemberActivity ma = null;
        Object activity = getActivity();
        if (activity instanceof MemberActivity) {
            ma = ((MemberActivity) activity);
        }
        return ma;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the users of this group's directory with the newest joiners first, ordered by
        // join_time descending.
        return new CursorLoader(getApp(), GroupUris.Group2.usersUriForKey(group
                .dir.mDirKey), MemberQuery.PROJECTION, null, null, "join_time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A closed or empty cursor leaves the current member lists untouched, but the loader is
        // still destroyed and the group is still refreshed.
        if (!cursor.isClosed() && cursor.getCount() > 0) {
            viewModel.members = presenter.cursorToUsers(cursor);
            // group.members is cleared and refilled rather than replaced, so anything holding that
            // same list sees the new users before onMembersChanged runs.
            group.members.clear();
            group.members.addAll(viewModel.members);
            group.onMembersChanged();
            memberView.onMembersLoaded(true, viewModel.members, null);
        }
        // Destroying loader 1 ends this query, so later changes in the provider do not trigger
        // this callback again.
        getLoaderManager().destroyLoader(1);
        presenter.refreshGroup(group);
        MemberActivity ma;
        if ((ma = getMemberActivity()) != null) {
            // The host is refreshed only when it is a MemberActivity.
            ma.refresh();
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        loader.reset();
    }
}
