/*
 * Shows one feed's items and routes what the user does with them. launch stores the group and feed
 * in static fields, which onCreate copies; if either is null the page finishes. A tap either
 * toggles selection in edit mode, opens a folder in the group detail, or opens a file in the
 * viewer together with feed items of matching kinds. The action menu leads to a folder picker,
 * whose result copies the feed into that disk folder, or to a confirm dialog whose positive button
 * deletes the feed. Both requests report through FeedResultCallback, which holds the page weakly
 * and updates it on the UI thread.
 */
package com.qq.qcloud.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.group.GroupDetailActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ListItemUtils;

import java.util.ArrayList;
import java.util.List;

import actionmenu.GroupShareActionMenu;
import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.space.SpaceLackDialogs;
import share3.ShareFeed;
import share3.ShareOwner;
import ui.dialog.InputDialog;

/**
 * The files of one group feed. A tap opens a file (or a folder in the group); in edit mode taps
 * select. The row's pull-down opens the feed's action menu: save the feed to a folder of one's
 * disk, or take it out of the group. The group and feed are passed in static fields, as
 * FeedDetailActivity does.
 */
public class GroupFeedDetailActivity extends BaseFragmentActivity {
    /**
     * Request code matched in onActivityResult.
     */
    private static final int PICK_FOLDER = 1;
    /**
     * Button ids the delete confirm dialog reports to onDialogClick.
     */
    private static final int DIALOG_DELETE_FEED_BUTTON = 104;
    private static final int DIALOG_CANCEL_FEED_BUTTON = 204;
    private static final String TAG_DELETE = "tag_delete_feed";

    /**
     * Set by launch and left in place afterwards; the next launch replaces them.
     */
    public static Group currentGroup;
    public static ShareFeed currentFeed;

    public Group group;
    public ShareFeed feed;
    public GroupFeedDetailAdapter adapter;
    public boolean editMode;
    /**
     * Kept so a new menu can close the one still open.
     */
    private GroupShareActionMenu actionMenu;

    public static void launch(Activity from, Group group, ShareFeed feed) {
        currentGroup = group;
        currentFeed = feed;
        from.startActivity(new Intent(from, GroupFeedDetailActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = currentGroup;
        feed = currentFeed;
        // Null when the page is created without launch having set the static fields.
        if (group == null || feed == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_group_feed_file_list);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new GroupFeedDetailAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(adapter.getItem(position));
            }
        });
        // A feed without items gets an empty list, so the adapter never receives null.
        adapter.setItems(feed.items != null ? feed.items : new ArrayList<ListItems.CommonItem>());
        // This also sets up the right button and the title, which onCreate does not do elsewhere.
        setEditMode(false);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
        // Selection is cleared on every switch, so entering edit mode starts empty and leaving it
        // drops the picks.
        adapter.clearSelection();
        if (edit) {
            // The right button always leads to the opposite mode: cancel ends edit mode, and the
            // edit icon starts it.
            setRightTextBtn(getString(R.string.cancel_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditMode(false);
                }
            });
        } else {
            setRightImageBtn(R.drawable.icon_title_bar_edit_state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditMode(true);
                }
            });
        }
        updateTitle();
    }

    public final void updateTitle() {
        int count = adapter.getSelectedItems().size();
        // For example, edit mode with 3 selected shows the count text with 3; with none selected,
        // or outside edit mode, the feed description shows, or the group's dir name when that is
        // empty.
        if (editMode && count > 0) {
            setTitleText(getString(R.string.already_select_items, count));
        } else {
            setTitleText(TextUtils.isEmpty(feed.feedDesc) ? group.dir.mDirName : feed.feedDesc);
        }
    }

    /** In edit mode a tap toggles the item; otherwise it opens it. */
    public void handleItemClick(ListItems.CommonItem item) {
        if (editMode) {
            adapter.toggleSelection(item);
            updateTitle();
        } else if (item.isDir()) {
            // Opens the folder inside the group, given the group key, the item's key and name, and
            // the owner's uin.
            GroupDetailActivity.startGroupDetailFull(this, group.dir.mDirKey, item.getKey(), item.getName(), group.owner.uin);
        } else if (item instanceof ListItems.FileItem) {
            openFile((ListItems.FileItem) item);
        }
    }

    /** Videos play with the feed's videos, images and audio browse with the feed's images and audio. */
    public final void openFile(ListItems.FileItem fileItem) {
        if (fileItem.isVideo()) {
            ViewDetailActivity.startActivityWithPlayBatchId(this, fileItem, ListItemUtils.filterByKind(feed.items, 5), false, false);
        } else if (fileItem.isImage() || fileItem.isAudio()) {
            List<Integer> typeFilter = new ArrayList<>();
            typeFilter.add(2);
            typeFilter.add(4);
            ViewDetailActivity.startActivityWithItemList(this, fileItem, ListItemUtils.filterByKinds(feed.items, typeFilter), false);
        } else {
            // Other files open on their own, with no list to browse.
            ViewDetailActivity.startActivityWithItemList(this, fileItem, null, false);
        }
    }

    /** Opens the feed's action menu, titled by the given items. */
    public void showShareDialog(List<ListItems.CommonItem> items) {
        if (actionMenu != null) {
            // The old menu's listener is cleared before dismissing it, so only the new menu's
            // picks reach this page.
            actionMenu.setListener((GroupShareActionMenu.OnShareActionListener) null);
            actionMenu.dismiss();
        }
        actionMenu = new GroupShareActionMenu(this, group, feed, new GroupShareActionMenu.OnShareActionListener() {
            @Override
            public void onShareAction(ShareFeed shareInfo, int id) {
                // Id 7 saves the feed to a disk folder and 33 asks to remove it; any other id is
                // ignored.
                if (id == 7) {
                    openFolderPicker();
                } else if (id == 33) {
                    InputDialog.Builder builder = new InputDialog.Builder();
                    // The text counts folders plus files, e.g. 2 folders and 5 files give 7; the
                    // input field is hidden and the two buttons carry the ids onDialogClick
                    // checks.
                    builder.setTitle(getString(R.string.dlg_delete_mix_msg, feed.totalDirCount + feed.totalFileCount))
                            .setInputVisible(false).setNegaBtnId(DIALOG_CANCEL_FEED_BUTTON).setPosBtnId(DIALOG_DELETE_FEED_BUTTON);
                    builder.create().show(getSupportFragmentManager(), TAG_DELETE);
                }
            }
        });
        // The menu gets its own copy of the list.
        actionMenu.selectedItems = new ArrayList<>(items);
        actionMenu.show();
    }

    public final void openFolderPicker() {
        // With no space left, the space dialog shows instead of the picker.
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(this, getSupportFragmentManager());
            return;
        }
        Intent intent = new Intent(this, PickerVelneliaFolderActivity.class);
        intent.putExtra("file_type", 7);
        PickerVelneliaFolderActivity.putSaveTo(intent);
        startActivityForResult(intent, PICK_FOLDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the folder picker goes on, and the network check runs only once
        // both of those hold; everything else goes to super.
        if (requestCode == PICK_FOLDER && resultCode == RESULT_OK && checkAndShowNetworkStatus()) {
            CommonBean dir = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
            showLoadingDialog(getString(R.string.share_group_unload_2_velnelia));
            // The feed is copied into the picked folder; the owner is built from the group owner's
            // uin and the group's dir key, and the callback runs in save mode.
            FileSystemServiceHelper.copyShareFeedToVelnelia(feed.feedId, dir.key, dir.name,
                    new ShareOwner(group.owner.uin, group.dir.mDirKey), new FeedResultCallback(this, false));
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle args) {
        // The positive button closes the confirm dialog, shows progress and asks for the feed to
        // be removed.
        if (dialogId == DIALOG_DELETE_FEED_BUTTON) {
            dismissDialog(TAG_DELETE);
            showLoadingDialog(getString(R.string.view_delete_ing));
            FileSystemServiceHelper.deleteShareFeed(feed.feedId,
                    new ShareOwner(group.owner.uin, group.dir.mDirKey), new FeedResultCallback(this, true));
            return true;
        } else if (dialogId == DIALOG_CANCEL_FEED_BUTTON) {
            dismissDialog(TAG_DELETE);
            return true;
        }
        // Other dialog ids are left to the base activity.
        return super.onDialogClick(dialogId, args);
    }

    /** Result of saving or removing the feed; a removed feed closes the page. */
    public static class FeedResultCallback extends WeakResultCallback<GroupFeedDetailActivity> {
        /**
         * Chooses the success text, and whether a successful result closes the page.
         */
        public final boolean delete;

        public FeedResultCallback(GroupFeedDetailActivity activity, boolean delete) {
            super(activity);
            this.delete = delete;
        }

        @Override
        public void onReceiveResult(final GroupFeedDetailActivity activity, final int result, final PackMap data) {
            // The result is applied on the UI thread, since it updates dialogs and views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.dismissLoadingDialog();
                    // 0 means success: after a delete the page shows the bubble and finishes,
                    // after a save it shows the bubble and stays open. Any other code shows the
                    // error text from data, and shows nothing when that text is empty.
                    if (result == 0) {
                        activity.showBubbleSucc(activity.getString(delete ? R.string.batch_delete_success : R.string.view_unload_succ));
                        if (delete) {
                            activity.finish();
                        }
                    } else {
                        String error = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                        if (!TextUtils.isEmpty(error)) {
                            activity.showBubbleFail(error);
                        }
                    }
                }
            });
        }
    }
}
