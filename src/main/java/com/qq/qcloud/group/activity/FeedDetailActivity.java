/*
 * Shows the files of one shared group feed in a list and routes taps and menus to the group file
 * tools. start stores the feed and the group in static fields before launching, and every later
 * step reads them from there, so start must run first. initViews titles the screen with the
 * sharer's nick name, and refresh fills the adapter from feedInfo.items. A folder tap opens
 * GroupDetailActivity, a file tap opens a preview or the file, and item menus and batch work go
 * through the shared FilePresenter. A successful batch operation posts a delayed message that
 * refreshes the list one second later through handleMsg.
 */
package com.qq.qcloud.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.activity.group.GroupDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.dialog.action.ItemActionDialog;
import com.qq.qcloud.fragment.group.BatchOperationFragment;
import com.qq.qcloud.fragment.group.GroupOperationCallback;
import com.qq.qcloud.fragment.group.presenter.FilePresenter;
import com.qq.qcloud.group.model.GroupFeedData;
import com.qq.qcloud.helper.FileOpener;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailActivity extends RootTitleBarActivity implements GroupOperationCallback {
    private FeedDetailAdapter adapter;
    public ListView fileList;

    private FilePresenter filePresenter;
    /**
     * Static, so start can hand the feed and group to the new activity without putting them in the
     * Intent; a later start replaces them for any instance still on screen.
     */
    public static GroupFeedData feedInfo;
    public static Group currentGroup;
    private FeedDetailHelper detailHelper;

    /**
     * getSelectedItems wraps this item in a one-element list for batch operations.
     */
    ListItems.CommonItem selectedItem;
    /**
     * Holds the last item menu, so showItemMenu can dismiss it before showing a new one.
     */
    private ItemActionDialog operationDialog;

    /**
     * 刷新完成
     */
    private final int refreshWhat = 100;

    public FeedDetailActivity() {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * The statics are set before startActivity because onCreate reads them when the activity is
     * created.
     */
    public static void start(Activity from, Group group, GroupFeedData feedInfo) {
        Intent intent = new Intent(from, FeedDetailActivity.class);
        FeedDetailActivity.feedInfo = feedInfo;
        currentGroup = group;
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter comes from getInstance, and this same instance is handed to item menus and
        // batch fragments.
        filePresenter =  FilePresenter.getInstance();
        detailHelper = new FeedDetailHelper(this, this);
        initViews();
        // onResume follows onCreate, so on first show the adapter is set twice with the same
        // items.
        refresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
    public void  refresh()//刷洗数据
    {
        // With no feed, the adapter keeps whatever items it already holds.
        if( feedInfo != null)
        {
            adapter.setItems(feedInfo.items);
            adapter.notifyDataSetChanged();
        }
    }
    public void initViews()
    {

        setContentView(R.layout.activity_share_feeddetail);
        // Unlike refresh, this reads feedInfo.sharer directly, so it needs start to have set
        // feedInfo.
        setTitleText(feedInfo.sharer.nickName + "分享的文件");
        adapter = new FeedDetailAdapter(this);
        fileList = (ListView) findViewById(R.id.file_list);
        fileList.setAdapter(adapter);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        vapor.event.EventBus.getDefault().unregister(this);
    }


    public void showItemMenu(ListItems.CommonItem item) {
        if (this.operationDialog != null) {
            this.operationDialog.dismiss();
        }
        // The action list comes from the presenter for the current group and this item, and
        // detailHelper handles the chosen action.
        this.operationDialog = new ItemActionDialog(this, detailHelper, item, this. filePresenter.getItemActions(currentGroup,item));
        this.operationDialog.show();
    }

    public void onItemClick(ListItems.CommonItem item) {
        if (item.isDir()) {
            ListItems.DirItem dirItem = (ListItems.DirItem) item;
            // Folders open in the group browser using the group's directory key, the folder's key
            // and name, and the owner's uin.
            GroupDetailActivity.start(this, currentGroup.dir.mDirKey, dirItem.getKey(), dirItem.getName(), currentGroup.owner.uin);
        }
        else {
            openFile(feedInfo, item);
        }
    }

    private void openFile(GroupFeedData feedInfo,ListItems.CommonItem item) {
        // hasPreview chooses a preview over a plain open; the other arguments to openPreview are
        // fixed values here.
        if (item.hasPreview) {
            FileOpener.openPreview(this, item, "", null, true, false);
        }
        else {
            FileOpener.openFile(this, item);
        }
    }

    public void showBatchOperation(int operation)
    {
        // Each call builds a new fragment, sets this activity as its callback along with the
        // operation and the shared presenter, and shows it under tag_batch_operation.
        createBatchFragment().setCallback(this).setOperation(operation).setPresenter(this.filePresenter).show(getSupportFragmentManager(), "tag_batch_operation");
    }

    public BatchOperationFragment createBatchFragment() {
        BatchOperationFragment oldFragment = (BatchOperationFragment)getSupportFragmentManager().findFragmentByTag("tag_batch_operation");
        // An existing fragment under the tag is removed before a new one is returned to be shown
        // under the same tag.
        if (oldFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(oldFragment).commit();
        }
        return new BatchOperationFragment();
    }

    @Override
    public void onOperationFinished(int operation, boolean success) {
        if (success) {
            // Only success schedules a refresh: the message with what 100 reaches handleMsg about
            // 1000 ms later and calls refresh, while a failure leaves the list as it is.
            getHandler().sendEmptyMessageDelayed(refreshWhat, 1000L);
        }
    }


    @Override
    public List<ListItems.CommonItem> getSelectedItems() {
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
        items.add(selectedItem);
        return items;
    }


    @Override
    public  Group getGroup() {
        return currentGroup;
    }


    @Override
    public DirItem getCurrentDir() {
        // The current directory is the group's root dir, not a folder inside the feed.
        return currentGroup.dir;
    }



    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case refreshWhat:
                refresh();
                break;
            default:
                break;
        }
        // super.handleMsg still receives every message, including refreshWhat, after the switch.
        super.handleMsg(msg);
    }

    @Override
    public com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar createTitleBar() {
        // The feed's layout holds no title bar, so one is put above the file list.
        com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar bar = new com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar(this);
        // root is the first child of the content view, which is the inflated layout, and index 0
        // puts the bar before the list at full width and wrapped height.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        root.addView(bar, 0, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    @Override
    public com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter createTitleBarAdapter() {
        // The title bar adapter is built for this activity and paired with the bar returned by
        // createTitleBar.
        return new com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter<>(this);
    }
}
