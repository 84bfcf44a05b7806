/*
 * Shows the first-level list of photo album groups, either as a tab of the main screen (type 0,
 * with a header of face, recent, video and tag entry tiles) or as an album picker (type 1, list
 * only). Album groups arrive in stages: loadGroupAlbums asks the sync service to sync,
 * WeakFragmentListener then posts MSG_LOAD_DATASOURCE, loadDataSource reloads a
 * PhotoGroupDataSource, and onItemsChanged posts MSG_ALBUM_ITEM_CHANGED so handleMsg can fill the
 * adapter. Face, tag and video results come back through ResultForwarder as handler messages in
 * the same way. Edit mode ties the adapter's select mode, a bottom action bar and the title bar
 * together. Deletion runs from a confirm dialog to a batch delete request, and then to an
 * ItemGroup event that reloads the data source. onCreate must run before onCreateView, and
 * initView must run before initHeaderView, because the header is attached to the list view that
 * initView sets up.
 */
package com.qq.qcloud.activity.group.photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.photo.FaceImageBox;
import com.qq.qcloud.activity.group.photo.GroupFstLevelActivity;
import com.qq.qcloud.activity.group.photo.GroupSndLevelActivity;
import com.qq.qcloud.activity.group.photo.GroupThdLevelDetailActivity;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.activity.group.photo.bean.FstLevelTagBean;
import com.qq.qcloud.activity.group.photo.bean.TagBean;
import com.qq.qcloud.activity.picker.PickerChooseLocalPathActivity;
import com.qq.qcloud.activity.picker.PickerChooseStoragePathActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.GalleryItem;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.framework.content.CloudAlbumFragment;
import com.qq.qcloud.framework.content.TabContent;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.AppLaunchHelper;
import com.qq.qcloud.helper.DownloadHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.meta.datasource.PhotoGroupDataSource;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.view.SearchEntranceView;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.share.ui.ShareOptionsDialogFragment;
import com.qq.qcloud.utils.FragmentLoadUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.ToastUtil;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.ui.album.AlbumActionSheet;
import app.ui.album.AlbumCache;
import app.ui.album.ActionTitleBar;
import app.photo.ItemGroup;
import app.dialog.BottomBarFragment;
import bus.EventBus;
import photo.action.FaceGroupCommand;
import photo.action.TagCommand;
import ui.dialog.ActionSheetDialog;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import filelist.ListItemConverter;
import model.AlbumInfoResult;
import load.LoadConfig;
import load.LoadManager;
import app.collect.CursorUtils;
import app.collect.NetworkChecker;
import settings.AlbumSettings;
import app.data.SyncCallback;
import app.titlebar.TitleBarFragment;

import corona.graffito.Graffito;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * Implements the data source, load manager, timeline and adapter callbacks itself. Most behaviour
 * branches on fragmentType, which is read once from the arguments in onCreate.
 */
public class GroupFstLevelFragment extends TitleBarFragment implements BaseDataSource.DataSourceListener<GalleryItem>,
        View.OnClickListener, AlbumGroupAdapter.OnItemActionListener, AlbumActionSheet.AlbumSelectListener,
        TimelineManager.ChangeListener, LoadManager.LoadListener, TabContent {

    /**
     * Default type, used when the argument is missing. Only this type registers with the event bus
     * and the timeline and builds the header tiles.
     */
    private static final int TYPE_ALBUM_TAB = 0;
    /**
     * Picker type: no header views are created, so header-touching methods return early for it.
     */
    private static final int TYPE_ALBUM_PICKER = 1;

    /**
     * Created lazily by loadDataSource and attached to this fragment, so its changes arrive in
     * onItemsChanged. Detached in onDestroy.
     */
    public PhotoGroupDataSource dataSource;
    /**
     * Only created in tab mode, so it stays null in the picker, and setEditMode and logVisible
     * check it before use.
     */
    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;
    public ActionTitleBar.TitleConfig pickerTitleBarConfig;
    /**
     * Kept in step with the adapter's select mode. Callers set this flag themselves and then call
     * setEditMode, which does not touch it.
     */
    public boolean editMode;
    public int fragmentType;
    public PullToRefreshListView listView;
    public AlbumGroupAdapter albumAdapter;

    public EmptyView emptyView;
    public SearchEntranceView searchEntranceView;
    /**
     * This and the other header views below are filled only by initHeaderView, so they stay null
     * in picker mode.
     */
    public LinearLayout thumbnailModeLayout;
    public FrameLayout faceEnterLayout;
    public GridLayout faceBoxesLayout;
    public TextView faceGroupCountView;
    public TextView recentGroupCountView;
    public View recentEnterLayout;
    public ImageBox recentEnterView;
    public FrameLayout videoEnterLayout;
    public ImageBox videoEnterView;
    public TextView videoGroupCountView;
    public FrameLayout tagEnterLayout;
    public ImageBox tagEnterView;
    public TextView tagGroupCountView;
    // 列表模式
    public LinearLayout listModeLayout;
    public LinearLayout listModeFaceEnterLayout;
    public FrameLayout listModeFaceContainer;
    public TextView listModeFaceCountView;
    public LinearLayout listModeVideoEnterLayout;
    public ImageBox listModeVideoEnterView;
    public TextView listModeVideoCountView;
    public View listModeRecentEnterLayout;
    public ImageBox listModeRecentEnterView;
    public TextView listModeRecentCountView;
    public LinearLayout listModeTagEnterLayout;
    public ImageBox listModeTagEnterView;
    public TextView listModeTagCountView;

    /**
     * Taken back from AlbumCache in onCreate. The picker passes it on to the detail screen, and
     * openUngroupedAlbum counts its photos and videos.
     */
    public List<CommonItem> passedItems;

    /**
     * Both arrays hold four boxes and are indexed in parallel: box i in the grid and box i in the
     * list row show the same face group.
     */
    public FaceImageBox[] faceBoxes;
    public FaceImageBox[] listModeFaceBoxes;
    /**
     * Created on first use by loadTags and reused afterwards.
     */
    public TagCommand tagLoader;
    /**
     * Created on first use and shared by loadFaces and loadRecentAlbums; whichever runs first
     * creates it.
     */
    public FaceGroupCommand albumLoader;


    /**
     * Walks faceBoxes.length and indexes listModeFaceBoxes with the same index, so both arrays
     * must be the same length. initHeaderView gives both length four. Returns early in picker
     * mode, where neither array exists.
     */
    public final void setFaceBoxesVisibility(int visibility) {
        if (faceBoxes == null || listModeFaceBoxes == null) {
            return;
        }
        for (int i=0; i<faceBoxes.length; ++i) {
            faceBoxes[i].setVisibility(visibility);
            listModeFaceBoxes[i].setVisibility(visibility);
        }
    }

    @Override
    public void onTitleBarClickLeft() {
        showViewMenu();
    }

    /**
     * Registered through the event bus in onCreate for the tab type only. It adds this fragment as
     * a timeline listener once the album data source is created. onDestroy removes it again.
     */
    @Subscribe(EventMode.MAIN)
    private void handleAlbumDataSourceCreatedEvent(CloudAlbumFragment.InitEvent event) {
        if (fragmentType == TYPE_ALBUM_TAB) {
            TimelineManager.getInstance().addChangeListener(this);
        }
    }

    /**
     * The item list is not put into the Bundle. It is parked in AlbumCache under a key made from
     * the uptime clock, such as "fst_level_52310", and only the key travels in the arguments.
     * onCreate takes the list back with that key.
     */
    public static final GroupFstLevelFragment newInstance(int fstLevelType, List<CommonItem> passedItems) {
        GroupFstLevelFragment fragment = new GroupFstLevelFragment();
        Bundle args = new Bundle();
        args.putInt("extra_group_fst_level_type", fstLevelType);
        String passedKey = "fst_level_" + SystemClock.uptimeMillis();
        AlbumCache.cacheItems(passedKey, passedItems);
        args.putString("extra_group_big_parcel_key", passedKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Changes the view's existing layout params in place and sets them again so the view lays out
     * anew. The view must already carry layout params, as views from the inflated header do. A
     * null view is ignored.
     */
    public final void setViewSquareSize(View faceBox, int size) {
        if (faceBox == null) {
            return;
        }
        ViewGroup.LayoutParams oldParams = faceBox.getLayoutParams();
        oldParams.height = size;
        oldParams.width = size;
        faceBox.setLayoutParams(oldParams);
    }

    /**
     * The adapter switches between grid and list in both types. Only the tab type has the two
     * header layouts, so exactly one of them is shown.
     */
    public final void setThumbnailMode(boolean thumbnailMode) {
        albumAdapter.setGridMode(thumbnailMode);
        if (fragmentType == TYPE_ALBUM_PICKER) {
            return;
        }
        if (thumbnailMode) {
            thumbnailModeLayout.setVisibility(View.VISIBLE);
            listModeLayout.setVisibility(View.GONE);
        }
        else {
            thumbnailModeLayout.setVisibility(View.GONE);
            listModeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadReady(@NotNull LoadManager.LoadResult loadResult) {
        refresh();
        showViewIfHidden();
        loadResult.proceed();
    }

    /**
     * Each entry tile is a square of a quarter of the screen width, and each face box is half a
     * tile minus a 5dp gap. For example, on a 1080px screen at density 3 a tile is 270px, the gap
     * is 15px, and each face box is (270 - 15) / 2 = 127px. Skips the face boxes when they were
     * never created.
     */
    public final void updateItemLayoutSizes() {
        int width = UIHelper2.getScreenWidth(getActivity());
        int boxesWidth = width / 4;
        int faceBoxSpan = UIHelper2.dip2px(getActivity(), 5.0F);
        int faceBoxSize = (boxesWidth - faceBoxSpan) / 2;
        if (faceBoxes != null) {
            for (FaceImageBox faceBox : faceBoxes) {
                setViewSquareSize(faceBox, faceBoxSize);
            }
        }
        setViewSquareSize(faceEnterLayout, boxesWidth);
        setViewSquareSize(videoEnterLayout, boxesWidth);
        setViewSquareSize(tagEnterLayout, boxesWidth);
        setViewSquareSize(recentEnterLayout, boxesWidth);
    }

    /**
     * Packs the group ids and names into the dialog's extras. The dialog returns these extras to
     * onDialogClick, where deleteAlbums reads them back under the same keys. Button id 50001 is
     * the positive choice that triggers the deletion.
     */
    public final void showDeleteConfirm(List<GalleryItem> items) {
        int size = items.size();
        long[] groupIds = new long[size];
        ArrayList<String> groupNames = new ArrayList<String>(size);
        for (int i=0; i<size; ++i) {
            GalleryItem item = items.get(i);
            groupIds[i] = item.groupId;
            groupNames.add(item.getName());
        }
        Bundle bundle = new Bundle();
        bundle.putLongArray("extra_delete_group_ids", groupIds);
        bundle.putStringArrayList("extra_delete_group_names", groupNames);

        String content;
        // One group gets the single-item message; two or more get the plural message with the
        // count filled in.
        if (size == 1) {
            content = getString(R.string.group_delete_album_confirm);
        }
        else {
            content = getString(R.string.group_delete_album_confirm_multi, size);
        }
        BaseDialogFragment confirm = new AlertDialogFragment.Builder()
                .setExtras(bundle)
                .setMessage(content)
                .setNegativeButton(getString(R.string.cancel), 50002)
                .setPositiveButton(getString(R.string.ok), 50001)
                .setCancelable(true).build();
        confirm.setDialogClickListener(this);
        confirm.show(getChildFragmentManager(), "tag_delete_album");
    }

    /**
     * Entry 0 is only a heading. Entries 1 and 2 store the chosen mode in AlbumSettings before
     * applying it, so refreshAll later restores the same mode. The sheet is dismissed on any
     * click, including the heading.
     */
    public void showViewMenu() {
        boolean isThumb = AlbumSettings.getInstance().isThumbnailMode();
        List<ActionSheetDialog.ActionSheetItem> itemList = new ArrayList<ActionSheetDialog.ActionSheetItem>(3);
        itemList.add(new ActionSheetDialog.ActionSheetItem(true, 0, getString(R.string.view), false, false, false));
        itemList.add(new ActionSheetDialog.ActionSheetItem(false, 1, getString(R.string.group_album_thumbnail_mode), isThumb, false, false));
        itemList.add(new ActionSheetDialog.ActionSheetItem(false, 2, getString(R.string.group_album_list_mode), !isThumb, false, false));
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.show(getActivity(), itemList, new ActionSheetDialog.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 1) {
                    AlbumSettings.getInstance().setThumbnailMode(true);
                    setThumbnailMode(true);
                    ReportDispatcher.report(32044);
                }
                else if (index == 2) {
                    AlbumSettings.getInstance().setThumbnailMode(false);
                    setThumbnailMode(false);
                    ReportDispatcher.report(32043);
                }
                if (null != dialog && null != dialog.getDialog()) {
                    dialog.getDialog().dismiss();
                }
            }
        }, null);
    }


    /**
     * Leaves edit mode first, then hands the adapter a minimal item holding only the id and the
     * name, so an existing entry with that id can be updated, or a new one added.
     */
    public void addAlbumItem(long groupId, String title) {
        if (editMode) {
            editMode = false;
            setEditMode(false);
        }
        GalleryItem item = new GalleryItem();
        item.groupId = groupId;
        item.setName(title);
        albumAdapter.updateItem(item);
    }

    public final void updateEmptyView() {
        // The adapter count includes the create-entry row that initView and handleMsg place at
        // index 0.
        if (emptyView == null) return;
        emptyView.setVisibility(albumAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Skipped while the fragment is inactive and in picker mode, where the recent tiles do not
     * exist.
     */
    public final void updateEnterCovers() {
        if (!isActive() || fragmentType == TYPE_ALBUM_PICKER) {
            return;
        }
        List<DataSourceGroups.DateGroup> dateGroups = TimelineManager.getInstance().getLargeGroups();
        // The cover is the first item of the first date group, and the count sums the items of
        // every group. For example, groups of 3, 0 and 5 items give 8.
        if (ListUtils.isNotEmpty(dateGroups)) {
            if (ListUtils.isNotEmpty(dateGroups.get(0).items)) {
                recentEnterView.loadItem(dateGroups.get(0).items.get(0),
                        ImageSpec.LARGE);
            }
            int recentCount = 0;
            for (DataSourceGroups.DateGroup group : dateGroups) {
                if (ListUtils.isNotEmpty(group.items)) {
                    recentCount += group.items.size();
                }
            }
            recentGroupCountView.setText(String.format("%d", recentCount));
            if (ListUtils.isNotEmpty(dateGroups.get(0).items)) {
                listModeRecentEnterView.setImageItem(dateGroups.get(0).items.get(0));
            }
            listModeRecentCountView.setText(String.format("%d", recentCount));
        }
        else {
            recentGroupCountView.setText("0");
            listModeRecentCountView.setText("0");
            recentEnterView.setImageDrawable(AlbumCache.nextPlaceholderColor(getApp()));
            listModeRecentEnterView.setImageDrawable(AlbumCache.nextPlaceholderColor(getApp()));
        }
    }

    /**
     * Only the tab type has a main-frame title bar to update; the picker ignores the call.
     */
    public final void setTitleBarState(int state) {
        if (fragmentType == TYPE_ALBUM_TAB) {
            titleBarConfig.refreshMode = state;
            applyTitleBar(titleBarConfig);
        }
    }

    @Override
    public void onItemsChanged(List<GalleryItem> insert, List<GalleryItem> update) {
        Logger2.debug("albumdev", "GroupFstLevelFragment:onDataChanged," + (ListUtils.isEmpty(insert)?0 : insert.size())
                + "," + (ListUtils.isEmpty(update)?0 : update.size()));
        if (ListUtils.isEmpty(insert) && ListUtils.isEmpty(update)) {
            return;
        }
        Handler h = getHandler();
        h.sendMessage(h.obtainMessage(MSG_ALBUM_ITEM_CHANGED,
                new Pair<List<GalleryItem>, List<GalleryItem>> (insert, update)));
    }

    @Override
    public boolean onTitleClick(View src, BaseTitleBar.TitleClickType type) {
		if (type == BaseTitleBar.TitleClickType.BACK_CLICK_TYPE) {
		    getActivity().finish();
            return true;
        } else if (type == BaseTitleBar.TitleClickType.EDIT_CLICK_TYPE) {
		    if (!editMode) {
		        editMode = true;
		        setEditMode(true);
            }
            return true;
        } else if (type == BaseTitleBar.TitleClickType.CANCEL_CLICK_TYPE) {
			if (editMode) {
				editMode = false;
				setEditMode(false);
			}
            return true;
        } else if (type == BaseTitleBar.TitleClickType.RIGHT_IMAGE_CLICK_TYPE) {
            showViewMenu();
            return true;
        } else if (type == BaseTitleBar.TitleClickType.PICK_CLICK_TYPE) {
            getActivity().finish();
            return true;
        } else if (type == BaseTitleBar.TitleClickType.REFRESH_EVENT) {
            if (isVisible()) {
                refresh();
            }
            return true;
        } else if (type == BaseTitleBar.TitleClickType.CREATE_ALBUM_CLICK_TYPE) {
            openCreateAlbum();
            return true;
        }

        return false;
    }

    @Override
    public void setupView() {
        switch (fragmentType) {
            case TYPE_ALBUM_PICKER:
                pickerTitleBarConfig = new ActionTitleBar.TitleConfig();
                pickerTitleBarConfig.backIconRes = R.drawable.icon_title_bar_back;
                pickerTitleBarConfig.title = getString(R.string.group_album_selector);
                pickerTitleBarConfig.rightText = getString(R.string.close);
                pickerTitleBarConfig.menuStyle = 0;
                applyTitleBar(pickerTitleBarConfig);
                break;
            case TYPE_ALBUM_TAB:
                titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
                configureTitleBar(titleBarConfig);
                applyTitleBar(titleBarConfig);
            default:
                break;
        }
    }

    @Override
    public void logInvisible() {
        super.logInvisible();
        editMode = false;
        if (albumAdapter != null) {
            albumAdapter.setSelectMode(false);
        }
        getRootTitleBarActivity().hidePresenter();
    }

    @Override
    public void logVisible() {
        super.logVisible();
        switch (fragmentType) {
            case TYPE_ALBUM_PICKER:
                applyTitleBar(pickerTitleBarConfig);
                break;
            case TYPE_ALBUM_TAB:
                if (titleBarConfig != null) {
                    configureTitleBar(titleBarConfig);
                    applyTitleBar(titleBarConfig);
                }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(GalleryItem item) {
        if (item.isCreateEntry()) {
            if (fragmentType == TYPE_ALBUM_PICKER) {
                openUngroupedAlbum();
            }
            else {
                openCreateAlbum();
            }
            return;
        }
        if (fragmentType == TYPE_ALBUM_TAB) {
            if (!editMode) {
                GroupThdLevelDetailActivity.startFromFragment(
                        this, 2, 3,
                        item, null, null, null, null);
            }
            else {
                // The checked list is captured once here, so the listener acts on the selection as
                // it was at this click. The next click rebuilds the bar with a fresh list.
                final List<GalleryItem> selected = albumAdapter.getCheckedItems();
                getRootTitleBarActivity().updatePresenterSelection(AlbumActionSheet.buildActionPairs(selected),
                        new BottomBarFragment.OnOperationSelectedListener() {
                    @Override
                    public void onOperationSelected(int type) {
                        onSelect(selected, type);
                    }
                });
            }
        }
        else if (fragmentType == TYPE_ALBUM_PICKER) {
            GroupThdLevelDetailActivity.start(getActivity(), 0, 7,
                    item, null, null, null, passedItems);
            getActivity().finish();
        }
    }

    @Override
    public void openTab() {
        AppLaunchHelper.TabLaunchHelper.tryRecordPhotosTab();
    }

    @Override
    public void showViewIfHidden() {
        super.showViewIfHidden();
        FragmentLoadUtils.INSTANCE.jumpQueueIfNeeded(new LoadConfig(0L), this, resolveTaskQueue());
    }

    @Override
    public void onSelect(List<GalleryItem> selected, int type) {
        if (type == 0) {
            List<CommonItem> items = collectAlbumItems(selected);
            // The share limit comes from the cloud config. For example, with a limit of 100, 150
            // collected items show the too-many bubble, and 0 items show the none-selected bubble.
            int maxShareNum = VelneliaApplication.getInstance().getCloudConfig().getShareMaxItemNum();
            if (ListUtils.isEmpty(items)) {
                showBubble(getString(R.string.none_selected));
            }
            else if (items.size() > maxShareNum) {
                showBubble(getString(R.string.item_share_op_too_many, maxShareNum));
            }
            else {
                ShareOptionsDialogFragment.showShareDialog(items, getActivity().getSupportFragmentManager(), "share");
            }
        }
        else if (type == 1) {
            // Reads the adapter's current checked items rather than the passed list. totalSize
            // sums only FileItem sizes and is handed to the storage picker, whose results come
            // back under request codes 4094 and 4095.
            List<CommonItem> commons = collectAlbumItems(albumAdapter.getCheckedItems());
            if (commons == null) {
                return;
            }
            long totalSize = 0;
            for (CommonItem item : commons) {
                if (item instanceof FileItem) {
                    totalSize += ((FileItem) item).getSize();
                }

            }
            Intent intent = PickerChooseStoragePathActivity.openPickerFromFragment(this, 4094, totalSize, 4095);
            // A non-null intent means a destination is already known, so the download starts at
            // once without waiting for onActivityResult.
            if (intent != null) {
                doDownload(intent);
            }
        }
        else if (type == 4) {
            // Rename always acts on the first selected group.
            CreateOperationFragment.newInstance(3, selected.get(0).id)
                .show(getChildFragmentManager(), "tag_rename_group_album");
        }
        else if (type == 32) {
            if (ListUtils.isNotEmpty(selected)) {
                showDeleteConfirm(selected);
            }
        }
    }

    /**
     * The checked items are collected before edit mode is left. The destination folder is read
     * from the "LOCAL_DIR" extra of the picker result.
     */
    public final void doDownload(Intent data) {
        List<CommonItem> commons = collectAlbumItems(albumAdapter.getCheckedItems());
        if (editMode) {
            editMode = false;
            setEditMode(false);
        }
        ArrayList<String> keys = (commons == null) ? null : ListItemUtils.getCloudKeys(commons);
        // Nothing is downloaded, and no toast appears, when the selection gives no cloud keys.
        if (ListUtils.isNotEmpty(keys)) {
            String dstDir = data.getStringExtra("LOCAL_DIR");
            Logger2.debug("GroupFstLevelFragment:","Save to dst dir:" + dstDir);
            ToastUtil.showToast(getContext(),
                    getString(R.string.storage_tip_download_dir, CursorUtils.getDisplayPath(dstDir)),
                    1);
            DownloadHelper.downloadByKeys(getActivity(), null, keys, dstDir);
        }
    }

    /**
     * Message codes handled in handleMsg. The load codes are posted by ResultForwarder and
     * WeakFragmentListener, and MSG_CHECK_DATASOURCE by onTimelineChanged.
     */
    private static final int MSG_ALBUM_ITEM_CHANGED = 4;
    private static final int MSG_TAGS_LOADED = 6;
    private static final int MSG_FACES_LOADED = 7;
    private static final int MSG_RECENT_LOADED = 8;
    private static final int MSG_SYNC_GROUP_ALBUMS = 9;
    private static final int MSG_DELETE_ALBUM = 10;
    private static final int MSG_LOAD_DATASOURCE = 11;
    private static final int MSG_CHECK_DATASOURCE = 12;
    /**
     * Posted by onLoadEnd2 only to reset the title bar's refresh state.
     */
    private static final int PAGE_LOAD_RESULT = 3003;

    /**
     * Sync callback holding the fragment weakly, so a slow sync does not keep a destroyed fragment
     * alive. Success and error are handled the same way: both reload the data source from what is
     * stored locally. Nothing is posted once the fragment is collected or detached.
     */
    public static class WeakFragmentListener extends SyncCallback<String> {

        public WeakReference<GroupFstLevelFragment> fragmentRef;

        public WeakFragmentListener(GroupFstLevelFragment fragment) {
            this.fragmentRef = new WeakReference<GroupFstLevelFragment>(fragment);
        }

        @Override
        public void onSuccess(String data, Object token) {
            GroupFstLevelFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.isDetached()) {
                fragment.getHandler().sendEmptyMessage(MSG_LOAD_DATASOURCE);
            }
        }

        @Override
        public void onError(String data, Object token, int errCode, String message) {
            GroupFstLevelFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.isDetached()) {
                fragment.getHandler().sendEmptyMessage(MSG_LOAD_DATASOURCE);
            }
        }

    }

    /**
     * Turns a command result into a handler message: the chosen message code becomes what, the
     * return code arg1 and the PackMap obj. One instance is made per request, so each request
     * carries its own message code.
     */
    public static class ResultForwarder extends WeakResultCallback<GroupFstLevelFragment> {
        public int messageWhat;

        public ResultForwarder(GroupFstLevelFragment fragment, int what) {
            super(fragment);
            messageWhat = what;
        }

        @Override
        public void onReceiveResult(GroupFstLevelFragment fragment, int retCode, PackMap data) {
            Logger2.debug("GroupFstLevelFragment:","onReceiveResult(" + messageWhat + "," + retCode + ")");
            Handler handler = fragment.getHandler();
            handler.sendMessage(handler.obtainMessage(messageWhat, retCode, 0, data));
        }

    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        int retCode;
        PackMap data = null;
        int messageWhat = msg.what;
        switch (messageWhat) {
            case MSG_ALBUM_ITEM_CHANGED:
                @SuppressWarnings("unchecked")
                Pair<List<GalleryItem>, List<GalleryItem>> pair =
                    (Pair<List<GalleryItem>, List<GalleryItem>>) msg.obj;
                // Only the first group with id 1 is removed, and the loop stops right after, so
                // the index shift from remove does not matter.
                if (ListUtils.isNotEmpty(pair.first)) {
                    int count = pair.first.size();
                    for (int i=0; i<count; ++i) {
                        GalleryItem item = pair.first.get(i);
                        // group 1 is kept aside; the header entry takes its place
                        if (item.groupId == 1L) {
                            AlbumCache.setCurrentGalleryItem(item);
                            pair.first.remove(i);
                            break;
                        }
                    }
                }
                // An empty GalleryItem at index 0 stands for the create-entry row, the same
                // placeholder initView adds.
                pair.first.add(0, new GalleryItem());
                albumAdapter.updateItems(true, pair.first, pair.second);
                setTitleBarState(MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_REFRESH);
                updateEmptyView();
                albumAdapter.notifyDataSetChanged();
                // The timeline gets the list including that placeholder row.
                TimelineManager.getInstance().cacheGalleryItems(pair.first);
                break;
            case MSG_SYNC_GROUP_ALBUMS:
                loadGroupAlbums();
                break;
            case MSG_DELETE_ALBUM:
                data = (PackMap) msg.obj;
                // arg1 of 0 means the batch delete succeeded. The deleted group keys are posted as
                // an ItemGroup with id 1, which onGroupAlbumEvent answers by reloading the data
                // source and marking the groups' items as ungrouped.
                if (msg.arg1 == 0) {
                    List keys = (List) data.get("com.qq.qcloud.filesystem.GROUPKEY");
                    EventBus.getDefault().post(new ItemGroup(1, keys));
                }
                else {
                    showBubbleFail(getString(R.string.group_delete_album_failed));
                }
                break;
            case MSG_TAGS_LOADED:
                setTitleBarState(MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_REFRESH);
                retCode = msg.arg1;
                if (retCode == 0) {
                    data = (PackMap) msg.obj;
                    @SuppressWarnings("unchecked")
                    List<FstLevelTagBean> tagGroups = (List<FstLevelTagBean>)
                            data.get("com.qq.qcloud.extra.RESULT");
                    TagBean cover = null;
                    int tagsCount = 0;
                    // The tag count sums tags over all tag groups, for example 2 and 3 tags give
                    // 5. The cover is the first tag of the first group, if that group has any
                    // tags.
                    if (!ListUtils.isEmpty(tagGroups)) {
                        for (FstLevelTagBean group : tagGroups) {
                            tagsCount += group.tags.size();
                        }
                        if (ListUtils.isNotEmpty(tagGroups.get(0).tags)) {
                            cover = tagGroups.get(0).tags.get(0);
                        }
                    }
                    // A placeholder color is set first, so the tile is not left showing an old
                    // cover while the new one loads, or when there is no cover at all.
                    tagEnterView.setImageDrawable(AlbumCache.nextPlaceholderColor(
                            getContext()));
                    if (cover != null) {
                        tagEnterView.setPlaceholderRes(R.drawable.icon_image)
                                .setFallbackRes(R.drawable.icon_image)
                                .loadItem(cover.coverItem, ImageSpec.LARGE);
                        listModeTagEnterView.setPlaceholderRes(R.drawable.icon_image)
                                .setFallbackRes(R.drawable.icon_image)
                                .setImageItem(cover.coverItem);
                    }
                    tagGroupCountView.setText(String.valueOf(tagsCount));
                    listModeTagCountView.setText(String.valueOf(tagsCount));
                }
                break;
            case MSG_FACES_LOADED:
                setTitleBarState(MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_REFRESH);
                retCode = msg.arg1;
                if (retCode == 0) {
                    data = (PackMap) msg.obj;
                    @SuppressWarnings("unchecked")
                    List<FaceGroupBean> groups = (List<FaceGroupBean>)
                            data.get("com.qq.qcloud.extra.RESULT");
                    // With no face groups, the grid shows its empty background and hides all four
                    // boxes. The return skips the count update, so the count labels keep their
                    // previous text.
                    if (ListUtils.isEmpty(groups)) {
                        faceBoxesLayout.setBackgroundColor(0xffe3e6eb);
                        listModeFaceContainer.setBackgroundColor(0xffe3e6eb);
                        setFaceBoxesVisibility(View.GONE);
                        return;
                    }
                    faceBoxesLayout.setBackgroundColor(0xffffffff);
                    listModeFaceContainer.setBackgroundColor(0xffffffff);
                    setFaceBoxesVisibility(View.VISIBLE);
                    List<FaceGroupBean> portions = null;
                    int count = groups.size();
                    // take is the smaller of count and 4, for example 6 groups give 4 and 2 groups
                    // give 2. Both branches give the same sublist.
                    int take = count >= 4 ? 4 : count;
                    if (count >= 4) {
                        portions = groups.subList(0, take);
                    }
                    else {
                        portions = groups.subList(0, count);
                    }
                    // groups is known to be non-empty here, so portions is non-empty and this
                    // branch runs.
                    int allLoaded = ListUtils.isNotEmpty(portions)? 1 : 0;
                    if (allLoaded == 1) {
                        PreferenceUtil.setFaceProjectStatus(GroupFaceSndLevelFragment.ProjectStatus.ProjectStatus_Done.getCode());
                        count = groups.size();
                        take = count <= 4? count : 4;
                        for (int i=0; i<take; ++i) {
                            FaceGroupBean group = groups.get(i);
                            // Box i in both layouts gets the same placeholder color. The shared
                            // thumbnailOptions is set to that color just before each load that
                            // applies it.
                            ColorDrawable color = AlbumCache.nextPlaceholderColor(getApp());
                            // The face rectangle is set before the image loads, so the box can
                            // frame that face within the cover photo.
                            faceBoxes[i].setFaceArea(group.coverFile.face.x, group.coverFile.face.y,
                                    group.coverFile.face.width, group.coverFile.face.height);
                            AlbumCache.thumbnailOptions.placeholder(color).fallback(color);
                            Graffito.with(VelneliaApplication.getInstance())
                                    .load(Drawable.class)
                                    .from(group.coverFile.fileItem.getThumbUrl())
                                    .apply(AlbumCache.thumbnailOptions)
                                    .into(faceBoxes[i]);
                            listModeFaceBoxes[i].setFaceArea(group.coverFile.face.x, group.coverFile.face.y,
                                    group.coverFile.face.width, group.coverFile.face.height);
                            AlbumCache.thumbnailOptions.placeholder(color).fallback(color);
                            Graffito.with(VelneliaApplication.getInstance())
                                    .load(Drawable.class)
                                    .from(group.coverFile.fileItem.getThumbUrl())
                                    .apply(AlbumCache.thumbnailOptions)
                                    .into(listModeFaceBoxes[i]);
                        }
                    }
                    // The count shows every face group, while at most four boxes show covers.
                    faceGroupCountView.setText(String.valueOf(groups.size()));
                    listModeFaceCountView.setText(String.valueOf(groups.size()));
                }
                break;
            case MSG_RECENT_LOADED:
                setTitleBarState(MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_REFRESH);
                retCode = msg.arg1;
                if (retCode == 0) {
                    data = (PackMap) msg.obj;
                    AlbumInfoResult partInfo = (AlbumInfoResult) data.get("com.qq.qcloud.extra.RESULT");
                    CommonItem cover = partInfo.coverFiles;
                    // Only an image or video cover is loaded into the video tile. Anything else,
                    // or no cover, gets a placeholder color.
                    if (cover != null && (cover.isImage() || partInfo.coverFiles.isVideo())) {
                        videoEnterView.loadItem(partInfo.coverFiles, ImageSpec.LARGE);
                        listModeVideoEnterView.setImageItem(partInfo.coverFiles);
                    }
                    else {
                        videoEnterView.setDefaultDrawable(AlbumCache.nextPlaceholderColor(getApp()));
                        listModeVideoEnterView.setImageDrawable(AlbumCache.nextPlaceholderColor(getApp()));
                    }
                    // The tile count is the result's video count, not the number of cover files.
                    videoGroupCountView.setText(String.valueOf(partInfo.videoCount));
                    listModeVideoCountView.setText(String.valueOf(partInfo.videoCount));
                }
                break;
            case MSG_LOAD_DATASOURCE:
                loadDataSource();
                break;
            case MSG_CHECK_DATASOURCE:
                // Fills in missing cover items from the timeline, then refreshes the recent tiles.
                syncItemCovers();
                updateEnterCovers();
                break;
            case PAGE_LOAD_RESULT:
                setTitleBarState(MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_REFRESH);
                break;
            default:
                break;
        }
    }

    /**
     * Drives the adapter's select mode, the bottom bar and the title bar, but never editMode
     * itself. On entry the bottom bar starts with the actions for an empty selection. The title
     * bar values are only changed in the tab, where titleBarConfig exists.
     */
    public final void setEditMode(boolean enabled) {
        albumAdapter.setSelectMode(enabled);
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (enabled) {
            activity.showPresenter();
            getRootTitleBarActivity().updatePresenterSelection(AlbumActionSheet.buildActionPairs(null), null);
            if (titleBarConfig != null) {
                titleBarConfig.editVisibility = 0;
                titleBarConfig.rightImageVisibility = 0;
                titleBarConfig.cancelVisibility = 3;
                applyTitleBar(titleBarConfig);
            }
        } else {
            activity.hidePresenter();
            if (titleBarConfig != null) {
                titleBarConfig.editVisibility = 3;
                titleBarConfig.cancelVisibility = 0;
                applyTitleBar(titleBarConfig);
            }
        }
    }

    /**
     * Pull-to-refresh is turned off, so refreshes come from the title bar, the load manager and
     * events. The adapter starts with just the create-entry row, so it shows before any data
     * loads.
     */
    public void initView(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_lv);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        albumAdapter = new AlbumGroupAdapter(getActivity());
        albumAdapter.setListener(this);
        // add create album header
        List<GalleryItem> fakeItems = new ArrayList<GalleryItem>(1);
        fakeItems.add(new GalleryItem());
        albumAdapter.updateItems(true, fakeItems, null);
        listView.setAdapter(albumAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        // empty view
        emptyView = (EmptyView) rootView.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.album_empty_view);
        emptyView.setEmptyTextFirst(getString(R.string.album_fragment_empty_text));
        listView.setEmptyView(emptyView, false, false);
    }

    /**
     * Opens the create screen for the group cached by handleMsg, the item with group id 1. Returns
     * true when that group has not arrived yet and nothing is opened, and false after starting the
     * screen.
     */
    public final boolean openCreateAlbum() {
        ReportDispatcher.report(32045);
        GalleryItem item = AlbumCache.getCurrentGalleryItem();
        if (item == null) {
            return true;
        }
        GroupThdLevelDetailActivity.start(getActivity(), 0, 4,
                item, null, null, null, null);
        return false;
    }

    /**
     * Returns null for a null or empty selection and a possibly empty list otherwise. Groups with
     * no timeline entries add nothing. Items appear group by group in selection order.
     */
    public final List<CommonItem> collectAlbumItems(List<GalleryItem> groups) {
        if (ListUtils.isEmpty(groups)) {
            return null;
        }
        List<CommonItem> items = new ArrayList<CommonItem>();
        List<CommonItem> subItems = null;
        for (GalleryItem item : groups) {
            subItems = collectGroupItems(item);
            if (ListUtils.isNotEmpty(subItems)) {
                items.addAll(subItems);
            }
        }
        return items;
    }

    /**
     * Flattens every date group of one album from the timeline into a single list. Returns null
     * when the timeline has no entries for that group id.
     */
    public final List<CommonItem> collectGroupItems(GalleryItem group) {
        List<DataSourceGroups.DateGroup> dateGroups = TimelineManager.getInstance().getEntriesForId(group.groupId, 0, false);
        if (ListUtils.isEmpty(dateGroups)) {
            return null;
        }
        List<CommonItem> groupItems = new ArrayList<CommonItem>();
        for (DataSourceGroups.DateGroup dateGroup : dateGroups) {
            if (ListUtils.isNotEmpty(dateGroup.items)) {
                groupItems.addAll(dateGroup.items);
            }
        }
        return groupItems;
    }

    @Override
    public void onRefreshRequested() {
    }

    /**
     * Inflated without attaching and then added as a list header, so it scrolls with the albums.
     * Needs listView from initView. The search entrance is set up but hidden.
     */
    public void initHeaderView() {
        if (fragmentType == TYPE_ALBUM_PICKER) {
            return;
        }
        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_group_fst_level_header, listView.getRefreshableView(), false);

        searchEntranceView = (SearchEntranceView) headerView.findViewById(R.id.search_enter_sev);
        searchEntranceView.setViewerParam(0);
        searchEntranceView.setSearchParam(2);
        searchEntranceView.setListener(new SearchEntranceView.SearchEntranceListener() {
            @Override
            public void onSearchClick() {
                //搜索的跳转
                returnToMainTab();
            }

            @Override
            public void onOuterClick(SearchEntranceView view) {

            }
        });
        searchEntranceView.setVisibility(View.GONE);
        thumbnailModeLayout = (LinearLayout) headerView.findViewById(R.id.thumbnail_mode_ll);
        faceEnterLayout = (FrameLayout) headerView.findViewById(R.id.face_enter_fl);
        faceBoxesLayout = (GridLayout) headerView.findViewById(R.id.face_ibs_fl);
        // The four ids fill faceBoxes in order, which gives the index used by the faces handler.
        int[] faceBoxIds = new int[] { R.id.face_ib0, R.id.face_ib1,
                R.id.face_ib2, R.id.face_ib3 };
        faceBoxes = new FaceImageBox[4];
        for (int i=0; i<4; ++i) {
            faceBoxes[i] = (FaceImageBox) faceEnterLayout.findViewById(faceBoxIds[i]);
            ColorDrawable color = AlbumCache.nextPlaceholderColor(getApp());
            faceBoxes[i].setImageDrawable(color);
        }
        faceGroupCountView = (TextView) headerView.findViewById(R.id.face_group_count_tv);
        recentGroupCountView = (TextView) headerView.findViewById(R.id.recent_group_count_tv);
        recentEnterLayout = headerView.findViewById(R.id.recent_enter_fl);
        recentEnterView = (ImageBox) headerView.findViewById(R.id.recent_enter_view);
        recentEnterView.setImageDrawable(AlbumCache.nextPlaceholderColor(getApp()));
        videoEnterLayout = (FrameLayout) headerView.findViewById(R.id.video_enter_fl);
        videoEnterView = (ImageBox) headerView.findViewById(R.id.video_enter_view);
        videoEnterView.setImageDrawable(AlbumCache.nextPlaceholderColor(getApp()));
        videoGroupCountView = (TextView) headerView.findViewById(R.id.video_group_count_tv);
        tagEnterLayout = (FrameLayout) headerView.findViewById(R.id.tag_enter_fl);
        tagEnterView = (ImageBox) headerView.findViewById(R.id.tag_enter_view);
        tagEnterView.setImageDrawable(AlbumCache.nextPlaceholderColor(getApp()));
        tagGroupCountView = (TextView) headerView.findViewById(R.id.tag_group_count_tv);
        listModeLayout = (LinearLayout) headerView.findViewById(R.id.list_mode_ll);
        listModeFaceEnterLayout = (LinearLayout) headerView.findViewById(R.id.list_mode_face_enter_ll);
        listModeFaceContainer = (FrameLayout) headerView.findViewById(R.id.list_mode_face_ibs_fl);
        faceBoxIds = new int[]{ R.id.list_mode_face_ib0, R.id.list_mode_face_ib1,
                R.id.list_mode_face_ib2, R.id.list_mode_face_ib3 };
        listModeFaceBoxes = new FaceImageBox[4];
        for (int i=0; i<4; ++i) {
            listModeFaceBoxes[i] = (FaceImageBox) listModeFaceEnterLayout.findViewById(faceBoxIds[i]);
            ColorDrawable color = AlbumCache.nextPlaceholderColor(getApp());
            listModeFaceBoxes[i].setImageDrawable(color);
        }
        listModeFaceCountView = (TextView) headerView.findViewById(R.id.list_mode_face_count_tv);
        listModeVideoEnterLayout = (LinearLayout) headerView.findViewById(R.id.list_mode_video_enter_ll);
        listModeVideoEnterView = (ImageBox) headerView.findViewById(R.id.list_mode_video_enter_view);
        listModeVideoEnterView.setImageDrawable(AlbumCache.nextPlaceholderColor(getApp()));
        listModeVideoCountView = (TextView) headerView.findViewById(R.id.list_mode_video_count_tv);
        listModeRecentEnterLayout = headerView.findViewById(R.id.list_mode_recent_enter_ll);
        listModeRecentEnterView = (ImageBox) headerView.findViewById(R.id.list_mode_recent_enter_view);
        listModeRecentCountView = (TextView) headerView.findViewById(R.id.list_mode_recent_count_tv);
        listModeRecentEnterView.setImageDrawable(AlbumCache.nextPlaceholderColor(getApp()));
        listModeTagEnterLayout = (LinearLayout) headerView.findViewById(R.id.list_mode_tag_enter_ll);
        listModeTagEnterView = (ImageBox) headerView.findViewById(R.id.list_mode_tag_enter_view);
        listModeTagEnterView.setImageDrawable(AlbumCache.nextPlaceholderColor(getApp()));
        listModeTagCountView = (TextView) headerView.findViewById(R.id.list_mode_tag_count_tv);
        // The header is added before the sizes are set and the click listeners attached. Every
        // tile, in both layouts, routes to onClick.
        listView.getRefreshableView().addHeaderView(headerView);
        // set layout params for icons
        updateItemLayoutSizes();
        faceEnterLayout.setOnClickListener(this);
        recentEnterLayout.setOnClickListener(this);
        videoEnterLayout.setOnClickListener(this);
        tagEnterLayout.setOnClickListener(this);
        listModeFaceEnterLayout.setOnClickListener(this);
        listModeVideoEnterLayout.setOnClickListener(this);
        listModeTagEnterLayout.setOnClickListener(this);
        listModeRecentEnterLayout.setOnClickListener(this);
    }

    /**
     * Restores the stored view mode each time, so the header and adapter match the setting chosen
     * in showViewMenu.
     */
    public void refreshAll() {
        loadGroupAlbums();
        setThumbnailMode(AlbumSettings.getInstance().isThumbnailMode());
    }

    /**
     * Only requests a sync. The albums themselves reach the adapter later, through
     * WeakFragmentListener and loadDataSource. When offline, only a failure bubble is shown.
     */
    public final void loadGroupAlbums() {
        if (NetworkChecker.isNetworkAvailable(VelneliaApplication.getInstance())) {
            getApp().getSyncService().request(3,
                    Boolean.FALSE, new WeakFragmentListener(this));
        }
        else {
            showBubbleFail(R.string.network_disconnected);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK && requestCode != 4094) {
            return;
        }
        Logger2.debug("albumdev", "GroupFstLevelFragment:onActivityResult," + requestCode + "," + resultCode);
        switch (requestCode) {
            case 4094:
                // 100 asks for a local folder: the chosen storage's name and path are passed to
                // the local path picker, whose answer returns as 4095. 101 already carries a
                // folder and downloads at once.
                if (resultCode == 100) {
                    Intent intent = new Intent(getActivity(), PickerChooseLocalPathActivity.class);
                    intent.putExtra("STORAGE_NAME", data.getStringExtra("STORAGE_NAME"));
                    intent.putExtra("STORAGE_PATH", data.getStringExtra("STORAGE_PATH"));
                    startActivityForResult(intent, 4095);
                }
                else if (resultCode == 101) {
                    doDownload(data);
                }
                break;
            case 4095:
                doDownload(data);
                break;
            // Request 2 reloads the groups, and request 1 closes the host only when it is
            // GroupFstLevelActivity.
            case 2:
                loadGroupAlbums();
                break;
            case 1:
                Activity activity = getActivity();
                if(activity instanceof GroupFstLevelActivity) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == faceEnterLayout || view == listModeFaceEnterLayout) {
            GroupSndLevelActivity.start(getActivity(), 0);
            ReportDispatcher.report(32039);
            return;
        }
        if (view == recentEnterLayout || view == listModeRecentEnterLayout) {
            GroupThdLevelDetailActivity.start(getActivity(),
                    0, 8,
                    null, null, null, null, null);
            return;
        }
        if (view == videoEnterLayout || view == listModeVideoEnterLayout) {
            GroupThdLevelDetailActivity.start(getActivity(),
                    0, 1,
                    null, null, null, null, null);
            ReportDispatcher.report(32040);
            return;
        }
        if (view == tagEnterLayout || view == listModeTagEnterLayout) {
            GroupSndLevelActivity.start(getActivity(), 1);
            ReportDispatcher.report(32041);
            return;
        }
        if (view.getId() == R.id.group_album_list_mode_tv) {
            setThumbnailMode(false);
            ReportDispatcher.report(32044);
        }
        else if (view.getId() == R.id.group_album_thumbnail_mode_tv) {
            setThumbnailMode(true);
            ReportDispatcher.report(32043);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Logger2.info("GroupFstLevelFragment:","group photo fragment config change");
        UIHelper2.updateScreenSize(getContext(), config);
        updateItemLayoutSizes();
        if (albumAdapter != null) {
            albumAdapter.updateColumnWidth();
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentType = getArguments().getInt("extra_group_fst_level_type",
                TYPE_ALBUM_TAB);
        passedItems = AlbumCache.takeItems(getArguments().getString("extra_group_big_parcel_key"));
        if (fragmentType == TYPE_ALBUM_TAB) {
            EventBus.getDefault().register(this);
        }
        setHandlerSticky(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = getApp().getViewCache().obtainView(R.layout.fragment_group_fst_level, inflater, container, false);
        initView(view);
        initHeaderView();
        enqueueTask(this);
        return view;
    }

    @Override
    public void onDestroy() {
        if (fragmentType == TYPE_ALBUM_TAB) {
            EventBus.getDefault().unregister(this);
            TimelineManager.getInstance().removeChangeListener(this);
        }
        getHandler().removeCallbacksAndMessages(null);
        if (dataSource != null) {
            dataSource.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeTask(this);
    }

    @Override
    public boolean onDialogClick(int which, Bundle data) {
        if (which == 50001) {
            deleteAlbums(data);
        }
        return super.onDialogClick(which, data);
    }

    @Subscribe(EventMode.MAIN)
    public void onGroupAlbumEvent(ItemGroup event) {
        Logger2.debug("albumdev", "GroupFstLevelFragment:onGroupAlbumEvent," + event.groupId);
        if (event.groupId == 0) {
            loadGroupAlbums();
        }
        else if (event.groupId == 1) {
            loadDataSource();
            TimelineManager.getInstance().markUngrouped(event.items);
        }
        else if (event.groupId == 2) {
            albumAdapter.updateItem(event.items.get(0));
        }
        else if (event.groupId == 3) {
            loadDataSource();
        }
        else if (event.groupId == 4) {
            if (ListUtils.isNotEmpty(event.items) && albumAdapter != null) {
                albumAdapter.updateItem(event.items.get(0));
            }
            // After id 4 the group sync runs 1.5 seconds later, through the handler.
            getHandler().sendEmptyMessageDelayed(MSG_SYNC_GROUP_ALBUMS, 1500);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            editMode = false;
            setEditMode(false);
            return true;
        }
        return false;
    }

    @Override
    public void onLoadStart() {
        Logger2.debug("GroupFstLevelFragment:","onLoadStart()");
    }

    public final void loadDataSource() {
        // The data source is created and attached once. Every call reloads it, and the results
        // come back through onItemsChanged.
        if (dataSource == null) {
            dataSource = new PhotoGroupDataSource(VelneliaApplication.getInstance(),
                    VelneliaApplication.getInstance().getUin());
            dataSource.attach(this);
        }
        dataSource.reload();
    }

    public void refresh() {
        // The tab also refreshes faces, the video tile, tags and the recent tile. The picker only
        // syncs groups and applies the view mode.
        refreshAll();
        if (fragmentType == TYPE_ALBUM_TAB) {
            loadFaces();
            loadRecentAlbums();
            loadTags();
            updateEnterCovers();
        }
    }

    public void loadFaces() {
        if (albumLoader == null) {
            albumLoader = new FaceGroupCommand();
        }
        albumLoader.getGroup(new ResultForwarder(this, MSG_FACES_LOADED));
    }

    public void loadTags() {
        if (tagLoader == null) {
            tagLoader = new TagCommand();
        }
        tagLoader.getTagList(0, new ResultForwarder(this, MSG_TAGS_LOADED));
    }

    @Override
    public void onItemLongClick(GalleryItem item) {
        if (fragmentType == TYPE_ALBUM_TAB && !editMode) {
            editMode = true;
            setEditMode(true);
            final List<GalleryItem> selected = albumAdapter.getCheckedItems();
            getRootTitleBarActivity().updatePresenterSelection(AlbumActionSheet.buildActionPairs(selected),
                    new BottomBarFragment.OnOperationSelectedListener() {
                @Override
                public void onOperationSelected(int type) {
                    onSelect(selected, type);
                }
            });
        }
    }

    public void loadRecentAlbums() {
        // Each call sends its own ResultForwarder, so the result lands in MSG_RECENT_LOADED, which
        // fills the video tile.
        if (albumLoader == null) {
            albumLoader = new FaceGroupCommand();
        }
        albumLoader.getPartInfo(1, false,
                new ResultForwarder(this, MSG_RECENT_LOADED));
    }

    @Override
    public void onLoadEnd2() {
        Logger2.debug("GroupFstLevelFragment:","onLoadEnd()");
        getHandler().sendEmptyMessage(PAGE_LOAD_RESULT);
    }

    @Override
    public void onTabUnselected() {
    }

    public final void returnToMainTab(){
        // Opens the search screen through the host activity, unless it is gone or finishing.
        ReportDispatcher.report(34019);
        ReportDispatcher.report(30002);
        MainFrameActivity mainFrame = (MainFrameActivity) getActivity();
        if(mainFrame!=null&&!mainFrame.isFinishing()) {
            mainFrame.openSearchAnimated(2);
        }
    }

    public final void deleteAlbums(Bundle data) {
        // Does nothing unless there is at least one id and exactly one name per id; for example, 3
        // ids with 2 names sends no request. Edit mode is left as soon as the request is sent, and
        // the result comes back as MSG_DELETE_ALBUM.
        if (data == null) {
            return;
        }
        long[] groupIds = data.getLongArray("extra_delete_group_ids");
        ArrayList<String> groupNames = data.getStringArrayList("extra_delete_group_names");
        if (groupIds == null || groupIds.length == 0) {
            return;
        }
        if (ListUtils.isEmpty(groupNames) || groupIds.length != groupNames.size()) {
            return;
        }
        List<Long> list = new ArrayList<Long>(groupIds.length);
        for (long id : groupIds) {
            list.add(id);
        }
        FileSystemServiceHelper.batchDeleteGroup(list, groupNames,
                new ResultForwarder(this, MSG_DELETE_ALBUM));
        editMode = false;
        setEditMode(false);
    }

    public final void openUngroupedAlbum() {
        // Key 2 is read into the photo count and key 4 into the video count, each preset to 0.
        // countByType adds the passedItems counts to these keys.
        ReportDispatcher.report(32045);
        GalleryItem item = new GalleryItem();
        SparseIntArray counts = new SparseIntArray();
        counts.put(4, 0);
        counts.put(2, 0);
        ListItemConverter.countByType(counts, passedItems);
        item.photoCount = counts.get(2);
        item.videoCount = counts.get(4);
        GroupThdLevelDetailActivity.start(getActivity(), 1, 5,
                item, null, null, null, passedItems);
    }

    public final void syncItemCovers() {
        // Only items without a cover get one from the timeline's item map, looked up by the group
        // key, so existing covers are kept. The adapter is redrawn only if at least one cover was
        // filled.
        if (albumAdapter == null) {
            return;
        }
        List<GalleryItem> items = albumAdapter.getSelectedItems();
        Map<String, CommonItem> itemMap = TimelineManager.getInstance().getItemMap();
        boolean updated = false;
        if (itemMap != null) {
            for (GalleryItem item : items) {
                String groupKey = item.getKey();
                if (item.coverItem == null && itemMap.containsKey(groupKey)) {
                    item.coverItem = itemMap.get(groupKey);
                    updated = true;
                }
            }
        }
        if (updated) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTimelineChanged() {
        if (fragmentType != TYPE_ALBUM_TAB) {
            return;
        }
        Handler handler = getHandler();
        if (!handler.hasMessages(MSG_CHECK_DATASOURCE)) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_DATASOURCE, 1000);
        }
    }

    public final void configureTitleBar(MainFrameTitleBarAdapter.MainFrameTitleBarParams params) {
        // Sets the tab's title bar to its default, non-edit layout. Both setupView and logVisible
        // call it before applying the params.
        params.pagerTabVisibility = 3;
        params.mainTitle = getString(R.string.tab_cloud_album);
        params.mainTitleVisibility = 1;
        params.editVisibility = 3;
        params.backVisibility = 0;
        params.createAlbumVisibility = 3;
        params.refreshMode = 2;
        params.cancelVisibility = 0;
        params.taskStateVisibility = 3;
    }

}
