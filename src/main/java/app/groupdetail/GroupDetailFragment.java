/*
 * Drives a detail screen for one photo group in a mode chosen by pageType: a face group, a video
 * list filtered by duration, a tag, an album, a new album being created, or further types that
 * open in edit mode or merge all large timeline groups. onCreate reads the arguments. onCreateView
 * inflates the header, configures the list and adapter, and calls loadPageData, which either reads
 * TimelineManager directly or starts asynchronous face, tag and file-system requests. Every
 * asynchronous request carries a ResultCallback that posts its outcome to the fragment's Handler
 * under a message code, and handleMsg branches on that code, with arg1 of zero meaning success.
 * The editMode, inRenameMode and inSelectMode flags track the current mode, and each change of
 * them is followed by updateTitleBar so the shared TitleConfig matches. Changes are broadcast as
 * ItemGroup or FaceGroupItem events on the event bus and, for callers awaiting a result, through
 * the activity result.
 */
package app.groupdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.group.photo.FaceImageBox;
import com.qq.qcloud.activity.group.photo.GroupThdLevelDetailActivity;
import com.qq.qcloud.activity.group.photo.bean.FaceBatchRetBean;
import com.qq.qcloud.activity.group.photo.bean.FaceFileBean;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.activity.group.photo.bean.TagBean;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.qq.qcloud.framework.content.CloudAlbumFastScrollHelper;
import com.qq.qcloud.framework.content.CloudAlbumFragment;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.helper.DownloadHelper;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.CloudAlbumGroupHelper;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.poi.AlbumCoverPicker;
import com.qq.qcloud.poi.CloudAlbumSubActivity;
import com.qq.qcloud.poi.PoiGridAdapter;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DensityUtils;
import com.qq.qcloud.utils.MemoryYearHelper;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.FastScrollerPanel;
import com.qq.qcloud.widget.ToastUtil;
import com.qq.qcloud.widget.TopToast;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.stickyheader.StickyHeaderRelativeLayout;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import com.qq.qcloud.widget.zoom.PullToZoomListView;
import com.qq.qcloud.widget.zoom.StickyHeaderPullToZoomListView;
import com.tencent.weiyun.lite.utils.UIHelper;

import corona.graffito.Graffito;
import corona.graffito.image.Sampler;
import corona.graffito.load.LoadOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import vapor.event.Subscribe;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.data.CategoryConfig;
import app.dialog.BottomBarFragment;
import app.image4.ThumbnailOptions;
import app.photo.FaceGroupItem;
import app.photo.ItemGroup;
import app.model.PhotoGroup;
import app.settings.AppConfig;
import app.settings.PathSettings;
import app.thread.ThreadUtil2;
import app.ui.album.ActionTitleBar;
import app.ui.album.ActionTitleBar.TitleConfig;
import app.ui.album.AlbumActionMenu;
import app.ui.album.AlbumCache;
import app.ui.album.FaceActionMenu;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import event.EventBus;
import app.photo.bean.FaceVersionResult;
import filelist.ListItemConverter;
import app.collect.CursorUtils;
import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;
import photo.action.FaceGroupCommand;
import photo.action.TagCommand;
import task.TaskRunner;

/**
 * Acts as its own listener for adapter actions, clicks, keys, touches, scrolls, sticky-header taps
 * and PoiGridAdapter group toggles, so most callbacks branch on pageType and the mode flags rather
 * than on separate handler objects; getHandler() is inherited and carries both asynchronous
 * results and delayed work.
 */
public class GroupDetailFragment extends ContentFragment
        implements CloudAlbumFragment.DataChangedListener, CloudAlbumAdapter.ActionListener,
        View.OnClickListener, TimelineManager.ChangeListener, View.OnKeyListener, View.OnTouchListener,
        AbsListView.OnScrollListener, StickyListHeadersListView.OnHeaderActionClickListener, PoiGridAdapter.OnToggleListener {

    /**
     * Request code passed to the viewer when an item is previewed on a face page.
     */
    private static final int REQUEST_CODE_VIEW_DETAIL = 1501;
    /**
     * Request code for the screen opened by the add-picture button; on RESULT_OK the returned
     * album replaces albumSrc when the ids match.
     */
    public static final int REQUEST_CODE_ALBUM_VIEW = 1121;
    /**
     * Request code for the album-creation screen opened by createAlbumFromItems; a RESULT_OK for
     * it closes this screen as well.
     */
    public static final int REQUEST_CODE_FACE_VIEW = 1122;
    /**
     * Request code for the single-item viewer opened by the face page's selection interceptor; its
     * result picks or clears the cover candidate.
     */
    public static final int REQUEST_CODE_ALBUM_COVER = 1123;
    /**
     * Doubles as the positive button id of the delete-album dialog, so onDialogClick receives it
     * as the code that triggers batchDeleteGroup.
     */
    public static final int REQUEST_CODE_DELETE_MULTI_ALBUM = 50001;
    /**
     * Negative button id of the same dialog.
     */
    public static final int REQUEST_CODE_CANCEL_DELETE_MULTI_ALBUM = 50002;

    /**
     * Message codes handled in handleMsg; codes for server calls are handed to ResultCallback,
     * which posts each result under its code, and the rest are posted directly for delayed or
     * debounced work.
     */
    private static final int MSG_GET_FACE = 0;
    private static final int MSG_GET_TAG = 1;
    private static final int MSG_SHOW_KEYBOARD = 2;

    private static final int MSG_REFRESH_COMPLETE = 4;
    private static final int MSG_RENAME_FACE = 5;
    private static final int MSG_CHANGE_COVER = 6;

    private static final int MSG_CREATE_ALBUM_WITHOUT_NAME = 7;
    private static final int MSG_TOP_GROUP_ALBUM = 8;
    private static final int MSG_GROUP_MOVE_PIC = 9;
    private static final int MSG_SET_ALBUM_COVER = 10;
    private static final int MSG_GROUP_WHILE_MOVE_PIC = 12;
    private static final int MSG_RENAME_ALBUM = 13;
    private static final int MSG_MOVE_FILES = 14;
    /**
     * Also the confirm button id of the remove-from-face dialog, so this code first reaches
     * onDialogClick and later, when deleteFaces answers, handleMsg.
     */
    private static final int MSG_MOVE_ITEM_FROM_FACE = 15;
    /**
     * Posted 360 ms after a timeline change; each new change removes the pending one first, so a
     * burst of changes causes one reload.
     */
    private static final int MSG_RELOAD_DATA = 16;
    private static final int MSG_DELETE_ALBUM = 17;
    /**
     * Debounces cover picking: onDataChanged re-posts it with a one-second delay on every change,
     * so only the last pick is sent.
     */
    private static final int MSG_CHANGE_COVER_LATER = 18;
    // page mode: 0 face group, 1 video filter, 2 tag, 3 and 7 album, 5 create album
    public int pageType;
    /**
     * Face group shown on page type 0; replaced by server results after renames, cover changes and
     * batch removals.
     */
    public FaceGroupBean faceGroup;
    public TagBean tagBean;

    /**
     * Album the page shows or, on type 5, the album being created; its counts, name, cover and
     * topTime are kept in step with server results.
     */
    public ListItems.GalleryItem albumSrc;
    /**
     * Target album of a move on type 6; its counts and cover are raised locally after a successful
     * move.
     */
    public ListItems.GalleryItem albumDst;
    /**
     * Items handed over through AlbumCache; the content of a new album on type 5 and the items
     * moved into albumSrc on type 7.
     */
    public List<ListItems.CommonItem> selectedItems2;
    /**
     * When true, a successful album creation or deletion sets RESULT_OK before the screen closes.
     */
    public boolean startForResult;
    /**
     * Latest face list response; buildFaceFileBeans returns null until it is set.
     */
    public FaceVersionResult faceFileResult;
    /**
     * Version sent with each face or tag request and replaced from each successful response; while
     * it is still 0 a response first resets faceStateHolder, so the first load starts from empty
     * state.
     */
    public int localVersion;
    // -1 ready for the next load, 1 loading
    public int loadState;
    /**
     * Pull-to-zoom list; album pages enable zooming, the others keep a fixed header.
     */
    public StickyHeaderPullToZoomListView listView;
    public CloudAlbumFastScrollHelper contentHelper;
    public FaceGroupCommand faceManager;
    public TagCommand albumManager;
    /**
     * Groups built by sortHelper on the first display pass and merged with each later pass in
     * filterItemsForDisplay.
     */
    public List<DataSourceGroups.DateGroup> cachedItems;
    /**
     * Created in onCreateView before initView and loadPageData, both of which can reach
     * filterItemsForDisplay and therefore this helper.
     */
    public AlbumCoverPicker sortHelper;
    public View headerView;
    /**
     * A PoiGridAdapter on face and album pages and a plain CloudAlbumAdapter elsewhere;
     * filterItemsForDisplay casts it to PoiGridAdapter on those pages.
     */
    public CloudAlbumAdapter contentAdapter;
    public FastScrollerPanel fastScrollerPanel;
    public EmptyView emptyView;
    /**
     * Video groups keyed by the checkbox tags 1, 2, 4 and 8; key 1 holds the full entry list and
     * the others hold the per-duration splits from durationBucket.
     */
    public SparseArray<List<DataSourceGroups.DateGroup>> videoBuckets;
    /**
     * Key in videoBuckets of the bucket currently shown; 1 is the unfiltered list.
     */
    public int selectedVideoFilter = 1;
    public FaceImageBox faceImageBox;
    public EditText faceNameEdit;
    public EditText albumNameEdit;
    public TextView faceInfoText;
    public TextView albumInfoText;
    public ImageBox zoomHeaderBox;
    public ImageView addAlbumImage;
    public TextView createAlbumButton;
    public View bottomBar;
    public CheckBox[] videoDurationBoxes;
    /**
     * Set while the header name field is being edited; exitRenameMode clears it and restores the
     * stored name.
     */
    public boolean inRenameMode;
    /**
     * Set while picking a cover; the adapter is in single-choice mode for as long as this is true.
     */
    public boolean inSelectMode;
    /**
     * Shared title bar configuration, changed by updateTitleBar and the zoom listener and pushed
     * with applyTitleBarParams; created in setupView.
     */
    public TitleConfig titleBarStyle;
    /**
     * Title that showTitleBarEdit restores when the album header collapses.
     */
    public String lastTitle;
    public LoadOptions thumbOptions;
    public BottomMenuDialog changeNameDialog;
    /**
     * Cover candidate chosen in cover mode or from the viewer; setCoverFromItem and setAlbumCover
     * send it to the server.
     */
    public ListItems.CommonItem coverItem;
    /**
     * Set by handleCoverChanged; onResume applies coverPack once and clears the flag.
     */
    public boolean coverChangePending;
    public PackMap coverPack;
    /**
     * Copy of the checked items taken before a move, so the result handler counts and syncs the
     * same items even if the selection changes meanwhile.
     */
    public List<ListItems.CommonItem> pendingItems;
    /**
     * Page index and size passed to getFaceList.
     */
    public int pageIndex = 0;
    public int pageSize = 50;
    /**
     * One-shot flag: the first album display pass seeds the adapter's selected ids from the
     * entries, and later passes keep them.
     */
    public boolean dataLoaded = false;
    /**
     * Holds face, tag and new-album items and rebuilds their day groups; reset when the view is
     * created and on a response that arrives while localVersion is 0.
     */
    public CloudAlbumGroupHelper faceStateHolder = new CloudAlbumGroupHelper();
    /**
     * Added to the list's view tree on non-album pages and removed in onDestroyView.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public List<Pair<OperationItem, Boolean>> bubbleItems; //bottom bar menu items

    /**
     * Runs on a worker thread. Items of kinds 6 and 9 are dropped before downloading; if nothing
     * is left, a note is shown only when the whole list is of kind 6 or of kind 9. For example,
     * five photos plus one item of kind 6 download the five photos, while three items all of kind
     * 9 only show the matching note. LOCAL_DIR from the intent is both the displayed destination
     * and the download target.
     */
    private void saveItemsToDir(List list, Intent intent) {
        if (CollectionUtils.isEmpty(list)) {
            showBubble(R.string.view_dir_info_empty);
            return;
        }
        List<ListItems.CommonItem> onlyPhotos = ListItemUtils.removeKinds(list, 6, 9);

        if (CollectionUtils.isNotEmpty(onlyPhotos)) {
            String displayPath = intent.getStringExtra("LOCAL_DIR");
            LogUtils.logDebug("GroupDetailFragment:", "Save to dst dir:" + displayPath);
            ToastUtil.showToast(getContext(), getString(R.string.storage_tip_download_dir, CursorUtils.getDirDisplayName(displayPath)), 1);

            DownloadHelper.startBatchDownload(getActivity(), null, onlyPhotos, displayPath);
            // refreshPresenter is only called while the activity is still reachable.
            if (getRootTitleBarActivity() != null) {
                getRootTitleBarActivity().refreshPresenter();
            }
        } else {
            if (ListItemUtils.allOfKind(list, 6)) {
                showBubble(R.string.view_save_not_support_note_all);
            }
            if (ListItemUtils.allOfKind(list, 9)) {
                showBubble(R.string.view_save_not_support_tencent_docs_all);
            }
        }
    }

    private void saveItemsToDirAsync(final List list, final Intent intent) {
        ThreadUtil2.execute(() -> saveItemsToDir(list, intent));
    }

    /**
     * Work-thread task: collectAllFiles fills list1 from list, with a counter starting at 1 and
     * the flag passed as false, and its completion callback hands list1 to saveItemsToDirAsync.
     */
    private Void startSaveDownload(List list, List list1, Intent intent, TaskRunner.TaskContext context) {
        DownloadHelper.collectAllFiles(list, list1, new AtomicInteger(1), false, () -> saveItemsToDirAsync(list1, intent));
        return null;
    }

    /**
     * Download entry for face and tag pages. Both lists are wrapped with
     * Collections.synchronizedList because the work thread and the completion callback touch them.
     * If any item is of kind 7 while the first library sync is unfinished, a loading message is
     * shown and no download starts.
     */
    public final void saveAllItems(Intent intent) {
        List list = Collections.synchronizedList(getItems());

        boolean hasKind7 = ListItemUtils.containsKind7(list);
        boolean isLibDataAllSynced = CategoryConfig.isAllFirstLibSynced();

        if (hasKind7 && !isLibDataAllSynced) {
            showBubble(R.string.loading_cloud_data);
            return;
        }

        List list1 = Collections.synchronizedList(new ArrayList<>());
        VelneliaApplication.getInstance().getWorkThread().execute((context) -> startSaveDownload(list, list1, intent, context));
    }

    /**
     * Maps a video's duration in milliseconds to a filter bucket key: under 60000 gives 2, under
     * 600000 gives 4, anything longer gives 8. A 90-second video (90000) gets 4, and exactly 60000
     * also gets 4 because both bounds are exclusive.
     */
    public final int durationBucket(ListItems.VideoItem video) {
        long dur = video.getDuration();
        if (dur < 60000L) {
            return 2;
        } else if (dur < 600000L) {
            return 4;
        }
        return 8;
    }

    /**
     * Builds a placeholder album from the checked items and opens the creation screen as type 5
     * with them. Videos are counted as the checked items that are not photos, so 7 checked items
     * with 5 photos give videoCount 2. The result comes back under REQUEST_CODE_FACE_VIEW.
     */
    public final void createAlbumFromItems() {
        ListItems.GalleryItem newAlbum = new ListItems.GalleryItem();
        List<ListItems.CommonItem> list = getCheckedItems();
        newAlbum.photoCount = countPhotos(list);
        newAlbum.videoCount = list.size() - newAlbum.photoCount;
        newAlbum.setName(defaultAlbumName());
        GroupThdLevelDetailActivity.start(getActivity(), REQUEST_CODE_FACE_VIEW, 5, newAlbum, null, null, null, getCheckedItems());
    }

    /**
     * Sends the face cover change for coverItem and leaves cover mode at once; the outcome arrives
     * as MSG_CHANGE_COVER. Nothing happens unless a face command, a face group and a candidate all
     * exist, which faceManager's creation in loadPageData limits to face pages.
     */
    public final void setCoverFromItem() {
        if (faceManager == null || faceGroup == null || coverItem == null) {
            return;
        }
        faceManager.setCover(new ResultCallback(this, MSG_CHANGE_COVER), faceGroup.groupId, coverItem.getKey(), coverItem.getCloudKey());
        exitCoverMode();
    }

    /**
     * Returns true only when a request was sent, which needs a non-empty name that differs from
     * the stored one; the stored name changes only when MSG_RENAME_FACE succeeds.
     */
    public final boolean renameFaceGroup() {
        String newName = faceNameEdit.getText().toString();
        if (!TextUtils.isEmpty(newName) && !newName.equals(faceGroup.groupName)) {
            faceManager.modifyGroup(faceGroup.groupId, faceGroup.groupName, newName, new ResultCallback(this, MSG_RENAME_FACE));
            return true;
        }
        return false;
    }

    /**
     * Counts items whose isPhoto() is true; callers treat the remainder as videos.
     */
    public final int countPhotos(List<ListItems.CommonItem> list) {
        int photos = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).isPhoto()) {
                photos++;
            }
        }
        return photos;
    }

    /**
     * Wraps each item in a FaceFileBean tagged with the current face group id, with one FaceBean
     * shared by all beans. Returns null for an empty list or before any face list has loaded. Each
     * item must be a FileItem for the cast to succeed.
     */
    public final List<FaceFileBean> buildFaceFileBeans(List<ListItems.CommonItem> list) {
        if (CollectionUtils.isEmpty(list) || faceFileResult == null) return null;
        List<FaceFileBean> beans = new ArrayList<>(list.size());
        FaceFileBean.FaceBean faceBean = new FaceFileBean.FaceBean(faceGroup.groupId);
        for (ListItems.CommonItem commonItem : list) {
            FaceFileBean faceFileBean = new FaceFileBean();
            faceFileBean.fileItem = (ListItems.FileItem) commonItem;
            faceFileBean.face = faceBean;
            beans.add(faceFileBean);
        }
        return beans;
    }

    /**
     * This and isAlbumPage both hold for page types 3 and 7 only.
     */
    public final boolean isVideoOrAlbumFilter() {
        return (pageType == 3 || pageType == 7);
    }

    public final boolean isAlbumPage() {
        return pageType == 3 || pageType == 7;
    }

    /**
     * Page types whose adapter is a PoiGridAdapter and whose groups pass through the sampled cache
     * in filterItemsForDisplay.
     */
    public final boolean isFaceOrAlbumPage() {
        return pageType == 3 || pageType == 0 || pageType == 7;
    }

    /**
     * Drops the given keys from face or tag state, rebuilds both day group sets and redisplays;
     * other page types return at once.
     */
    public final void removeFaceItems(List<String> selectedItems) {
        if (pageType != 0 && pageType != 2) return;
        faceStateHolder.removeItems(selectedItems);
        faceStateHolder.rebuildGroups(faceStateHolder.getResult().dayPrimary, true);
        faceStateHolder.rebuildGroups(faceStateHolder.getResult().daySecondary, false);
        List<DataSourceGroups.DateGroup> groups = faceItemsForDisplay();
        contentAdapter.setGroups(filterItemsForDisplay(groups));
        contentAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Flips, rather than sets, the selection of each adapter item whose key is listed, so a key
     * listed twice ends unchanged. Only face and tag pages react.
     */
    public final void updateSelection(List<String> selectedItems) {
        if (CollectionUtils.isEmpty(selectedItems)) {
            return;
        }
        if (pageType != 0 && pageType != 2) {
            return;
        }
        List<ListItems.CommonItem> all = contentAdapter.getAllItems();
        if (CollectionUtils.isEmpty(all)) {
            return;
        }
        for (String key : selectedItems) {
            for (ListItems.CommonItem rem : all) {
                if (key.equals(rem.getKey())) {
                    rem.setSelected(!rem.isSelected());
                }
            }
        }
    }

    /**
     * Adds the items to faceStateHolder and rebuilds both group sets; a null or empty list is
     * ignored.
     */
    public final void loadItemsIntoState(List<ListItems.CommonItem> items) {
        if (CollectionUtils.isEmpty(items)) return;
        faceStateHolder.addItems(items);
        faceStateHolder.rebuildGroups(faceStateHolder.getResult().dayPrimary, true);
        faceStateHolder.rebuildGroups(faceStateHolder.getResult().daySecondary, false);
    }

    /**
     * Grouping follows the global view-mode setting.
     */
    public final List<DataSourceGroups.DateGroup> faceItemsForDisplay() {
        return faceStateHolder.getGroupList(0, PathSettings.getInstance().isViewModeDefault());
    }

    /**
     * On face and album pages the first call builds sampled groups into cachedItems and later
     * calls merge the new entries into them. On the first album pass the adapter's selected ids
     * are seeded from the entries. replaceGroups then builds the displayed list from the cache,
     * the entries and those ids. On other pages the entries pass through unchanged.
     */
    public final List<DataSourceGroups.DateGroup> filterItemsForDisplay(List<DataSourceGroups.DateGroup> entries) {
        if (isFaceOrAlbumPage()) {
            if (CollectionUtils.isEmpty(cachedItems)) cachedItems = sortHelper.buildSampledGroups(entries);
            else cachedItems = sortHelper.mergeGroups(cachedItems, entries);
            if (isVideoOrAlbumFilter() && !dataLoaded && contentAdapter instanceof PoiGridAdapter) {
                ((PoiGridAdapter) contentAdapter).setSelectedIds(entries);
                dataLoaded = true;
            }
            entries = sortHelper.replaceGroups(cachedItems, entries, ((PoiGridAdapter) contentAdapter).getSelectedIds());
        }
        return entries;
    }

    /**
     * Handles three batch actions after the base class: 25 passes the checked items with the
     * current gallery item's id and albumSrc's id to groupMovePic, 15 asks before removing them
     * from the face group, and 16 takes one item as the face cover. For action 15 the items wait
     * in AlbumCache under a time-based key stored in the dialog extras, because onDialogClick only
     * receives the Bundle.
     */
    @Override
    public void performBatchAction(List<ListItems.CommonItem> checkedItems, int action) {
        super.performBatchAction(checkedItems, action);
        if (action == 25) {
            FileSystemServiceHelper.groupMovePic(checkedItems, (int) AlbumCache.getCurrentGalleryItem().id, (int) albumSrc.id, new ResultCallback(this, MSG_MOVE_FILES));
        } else if (action == 15) {
            String tmpKey = SystemClock.elapsedRealtime() + "_remove_from_face_group";
            AlbumCache.cacheItems(tmpKey, checkedItems);
            Bundle extra = new Bundle();
            extra.putString("extra_items", tmpKey);
            BaseDialogFragment dialog = AlertDialogFragment.newInstance(new AlertDialogFragment.Builder().setExtras(extra).setMessage(getString(R.string.group_face_remove_two_step_confirm)).setNegativeButton(getString(R.string.cancel_text), 0).setPositiveButton(getString(R.string.ok), MSG_MOVE_ITEM_FROM_FACE).setCancelable(true));
            dialog.setDialogClickListener(this);
            dialog.show(getFragmentManager(), "fragment_tag_two_step_dialog");
        } else if (action == 16) {
            // Picking a cover takes exactly one item, so a larger selection is ignored.
            if (checkedItems.size() > 1) {
                return;
            }
            coverItem = checkedItems.get(0);
            setCoverFromItem();
            refreshTitleBarState();
        }
    }

    public boolean titleBarChanged = false;
    /**
     * Drives the album header's pull-to-zoom: it sizes the sticky header and fast scroller once
     * the header is ready, and as the header collapses it switches the title bar between its white
     * and dark styles.
     */
    public PullToZoomListView.ZoomListener zoomListener = new PullToZoomListView.ZoomListener() {
        @Override
        public void onZoomFinish() {
            hideTitleBarEdit();
        }

        @Override
        public void onHeaderReady() {
            // The title bar's layout mode value serves as the header's top offset, as it does for
            // the scroll offset in initView.
            int layoutMode = getRootTitleBarActivity().getTitleBar().getAdapter().getLayoutMode();
            listView.setStickyHeaderTopMargin(layoutMode);
            listView.setTopLayoutHeight(layoutMode);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fastScrollerPanel.getLayoutParams();
            // Album pages push the fast scroller 200 dp down, below the zoom header.
            if (isAlbumPage()) {
                params.topMargin = DensityUtils.dpToPx(getContext(), 200.0F);
                fastScrollerPanel.setLayoutParams(params);
            }
        }

        @Override
        public void onScrolled(int y) {
        }

        @Override
        public void onZoom(float scale) {
            // Title styling is skipped while the last list row is visible.
            if (listView.getRefreshableView().getLastVisiblePosition() >= listView.getRefreshableView().getCount() - 1) {
                return;
            }
            LogUtils.logInfo("fyscale", " scale : " + scale);
            // Scale is clamped to 0..1, and at 0.22 or below the collapsed title is shown. Alpha
            // falls linearly from 255 at scale 0 to 0 at 0.22: scale 0.11 gives (1 - 0.5) * 255 =
            // 127.5, passed on as 127, and any scale from 0.22 up gives 0, which selects the white
            // icons and text.
            float ts = scale;
            if (ts > 1.0F) {
                ts = 1.0F;
            }

            if (ts < 0.0F) {
                ts = 0.0F;
            }

            if (ts <= 0.22) {
                showTitleBarEdit();
            } else {
                hideTitleBarEdit();
            }

            float alpha = (1.0F - ts / 0.22F) * 255.0F;
            if (alpha < 0.0F) {
                alpha = 0.0F;
            }

            TitleConfig style = titleBarStyle;
            if (alpha > 0.0F) {
                // The back icon is only swapped outside edit, rename and cover modes, where
                // updateTitleBar has cleared it.
                if (!editMode && !inRenameMode && !inSelectMode) {
                    style.backIconRes = R.drawable.icon_title_bar_back;
                }

                style.leftTextColor = getContext().getResources().getColor(R.color
                        .title_bar_default_text_color);
                style.rightTextColor = getContext().getResources().getColor(R.color
                        .title_bar_default_text_color);
                style.titleTextColor = getContext().getResources().getColor(R.color
                        .title_bar_default_text_color);
                style.menuIconRes = R.drawable.navbar_ic_black_more;
            } else {
                if (!editMode && !inRenameMode && !inSelectMode) {
                    style.backIconRes = R.drawable.icon_title_bar_back_group;
                }

                style.leftTextColor = getContext().getResources().getColor(R.color.white);
                style.rightTextColor = getContext().getResources().getColor(R.color.white);
                style.titleTextColor = getContext().getResources().getColor(R.color.white);
                style.menuIconRes = R.drawable.navbar_ic_white_more;
            }

            applyTitleBarParams(style);
            // Passes the fade level 0..255 to the title bar adapter as its mode index.
            setTitleBarIndex((int) alpha);
        }
    };

    /**
     * Fills the face header. Load options are built once and reused. The cover is reloaded only
     * when updateGlide is set and the cover has both a file and a face rectangle, with a new
     * placeholder color each time, and the rectangle is set on the box before the load starts. The
     * name is written only when non-empty, while the count text is always refreshed.
     */
    public final void bindFaceGroup(FaceGroupBean faceGroup, boolean updateGlide) {
        if (thumbOptions == null) {
            thumbOptions = new LoadOptions().sample(Sampler.ORIGINAL).sizeOf(-1).set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.XXLARGE);
        }

        if (updateGlide) {
            if (faceGroup.coverFile != null && faceGroup.coverFile.fileItem != null && faceGroup.coverFile.face != null) {
                ColorDrawable color = AlbumCache.nextPlaceholderColor(VelneliaApplication.getInstance());
                thumbOptions.placeholder(color).fallback(color);
                faceImageBox.setFaceArea(faceGroup.coverFile.face.left, faceGroup.coverFile.face.top, faceGroup.coverFile.face.right, faceGroup.coverFile.face.bottom);
                Graffito.with(this).load(Drawable.class).from(faceGroup.coverFile.fileItem).apply(thumbOptions).into(faceImageBox);
            }
        }

        if (!TextUtils.isEmpty(faceGroup.groupName)) {
            faceNameEdit.setText(faceGroup.groupName);
        }
        faceInfoText.setText(getString(R.string.group_thd_level_face_count, faceGroup.picCount));
    }

    /**
     * Face pages open the viewer in its face-result form with the face group id; other pages pass
     * every adapter item as the browse list.
     */
    @Override
    public void onItemPreview(ListItems.CommonItem commonItem, float[] scale, int position) {
        if (pageType == 0) {
            ViewDetailActivity.startActivityWithItemListForFaceResult(getActivity(), commonItem, contentAdapter.getAllItems(), false, faceGroup.groupId, REQUEST_CODE_VIEW_DETAIL, false, false, true);
        } else {
            ViewDetailActivity.startActivityWithItemList(getActivity(), commonItem, contentAdapter.getAllItems(), false);
        }
    }

    /**
     * A long press outside edit mode, while the fragment is active, enters edit mode and toggles
     * the pressed item.
     */
    @Override
    public void onItemLongPress(ListItems.CommonItem commonItem, int position) {
        if (!editMode && isActive()) {
            setTitleBarEditable();
            CloudAlbumAdapter adapter = contentAdapter;
            if (adapter != null) {
                adapter.updateSelection(commonItem, !adapter.isItemSelected(commonItem), true);
            }
        }
    }

    /**
     * Runs on each selection change. In cover mode the first checked item becomes the candidate
     * and MSG_CHANGE_COVER_LATER is restarted, so the cover is sent one second after the last
     * pick. In edit mode the bottom operation menu is rebuilt from the checked items, the title
     * bar shows select-all or clear-all, and the create-album button is enabled only while
     * something is selected.
     */
    @Override
    public void onDataChanged() {
        // Final so that the menu callback acts on this snapshot of the checked items rather than
        // on the selection at tap time.
        final List items = getCheckedItems();
        if (inSelectMode) {
            if (CollectionUtils.isNotEmpty(items)) {
                coverItem = (ListItems.CommonItem) items.get(0);
                updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, 1);
                getHandler().removeMessages(MSG_CHANGE_COVER_LATER);
                getHandler().sendEmptyMessageDelayed(MSG_CHANGE_COVER_LATER, 1000L);
            } else {
                updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, 0);
            }
        } else if (editMode) {
            if (CollectionUtils.isNotEmpty(items)) {
                bubbleItems = BatchOperateDialog.createMenuItems(items);
                ((RootTitleBarActivity) getActivity()).updatePresenterSelection(bubbleItems, new BottomBarFragment.OnOperationSelectedListener() {
                    @Override
                    public void onOperationSelected(int index) {
                        GroupDetailFragment.this.onCommonItemsChanged(items, index);
                    }
                });
            } else {
                bubbleItems = BatchOperateDialog.createMenuItems(items);
                ((RootTitleBarActivity) getActivity()).updatePresenterSelection(bubbleItems, new BottomBarFragment.OnOperationSelectedListener() {
                    @Override
                    public void onOperationSelected(int index) {
                        GroupDetailFragment.this.onCommonItemsChanged(items, index);
                    }
                });
            }

            updateTitleBarWithSelect(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, contentAdapter == null ? 0 : contentAdapter.getSelectedItems().size(), contentAdapter.isAllSelected());

            if (contentAdapter.getSelectedItems().size() > 0 && createAlbumButton != null) {
                createAlbumButton.setEnabled(true);
            } else {
                if (createAlbumButton != null) {
                    createAlbumButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Opens the sub-timeline for a tapped date header. A non-zero festival type marks a special
     * group. The position is the index of the merged entry with the same sortTime, and 0 when none
     * matches.
     */
    @Override
    public void onGroupTitleClick(DataSourceGroups.DateGroup group) {
        int groupType = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromDatasource(group));
        boolean hasType = groupType != 0;
        List<DataSourceGroups.DateGroup> groups = TimelineManager.getInstance().getMergedEntries(hasType, groupType, (int) group.groupKey);
        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).sortTime == group.sortTime) {
                position = i;
                break;
            }
        }
        ReportDispatcher.reportById(32012);
        if (groupType == 3) {
            ReportDispatcher.reportById(32073);
        }
        CloudAlbumSubActivity.start(getActivity(), group.name, (int) group.groupKey, position, hasType, groupType);
    }

    /**
     * Toggles every item of the tapped group, then rebuilds the displayed groups so
     * PoiGridAdapter's selected ids take effect: face pages go through the face pipeline, and
     * album pages apply replaceGroups to cachedItems directly.
     */
    @Override
    public void onToggle(int category, DataSourceGroups.DateGroup group) {
        refreshTitleBarState();
        ((PoiGridAdapter) contentAdapter).toggleSelectAll(group.id);
        if (pageType == 0) {
            List<DataSourceGroups.DateGroup> groups = faceItemsForDisplay();
            contentAdapter.setGroups(filterItemsForDisplay(groups));
        } else if (pageType == 3 || pageType == 7) {
            List<DataSourceGroups.DateGroup> albumContents = TimelineManager.getInstance().getEntriesForId(albumSrc.id, 0, PathSettings.getInstance().isViewModeDefault());
            albumContents = sortHelper.replaceGroups(cachedItems, albumContents, ((PoiGridAdapter) contentAdapter).getSelectedIds());
            contentAdapter.setGroups(albumContents);
        }
    }

    /**
     * Same redisplay as removeFaceItems, keyed from the beans' file items and with no page-type
     * check; callers update the empty view themselves.
     */
    public final void removeFaceFiles(List<FaceFileBean> list) {
        if (CollectionUtils.isEmpty(list)) return;
        List<String> keys = new ArrayList<>(list.size());
        for (FaceFileBean fileBean : list) {
            keys.add(fileBean.fileItem.getKey());
        }
        faceStateHolder.removeItems(keys);
        faceStateHolder.rebuildGroups(faceStateHolder.getResult().dayPrimary, true);
        faceStateHolder.rebuildGroups(faceStateHolder.getResult().daySecondary, false);
        List<DataSourceGroups.DateGroup> groups = faceItemsForDisplay();
        contentAdapter.setGroups(filterItemsForDisplay(groups));
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Enters rename mode: the face image is disabled while the name field stays enabled, the list
     * scrolls to the top so the header field is in view, and the keyboard opens 200 ms later when
     * a target is given. A second call while renaming does nothing.
     */
    public final void enterRenameMode(EditText target) {
        if (inRenameMode) {
            return;
        }
        setFaceInputEnabled(false, true);
        inRenameMode = true;
        updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, 0);
        if (listView.getRefreshableView().getFirstVisiblePosition() > 0) {
            listView.getRefreshableView().setSelection(0);
        }
        if (target != null) {
            showKeyboardDelayed(target);
        }
    }

    /**
     * Returns at once while dialogShowing is set; otherwise it sets the flag and queues a delayed
     * message with code 234. An older menu loses its listener before it is dismissed, so it cannot
     * report back into this fragment. Face pages use FaceActionMenu, types 1, 2 and 8 use
     * BatchOperateDialog and all others AlbumActionMenu, with the ids from bubbleItems
     * preselected.
     */
    @Override
    public void showItemsDialog(List<ListItems.CommonItem> items) {

        if (dialogShowing) {
            return;
        }

        dialogShowing = true;
        sendEmptyMessageDelayed2(234, 250L);

        if (itemsDialog != null) {
            itemsDialog.setListener((OperationDialog.OperationListener) null);
            itemsDialog.dismiss();
        }

        if (pageType == 0) {
            itemsDialog = new FaceActionMenu(getActivity(), this, items);
        } else if (pageType == 2 || pageType == 1 || pageType == 8) {
            itemsDialog = new BatchOperateDialog(getActivity(), this, items);
        } else {
            itemsDialog = new AlbumActionMenu(getActivity(), this, items);
        }

        itemsDialog.setSelectedIds(OperationDialog.extractIds(bubbleItems));
        itemsDialog.show();
    }

    /**
     * Enters cover picking on face and album pages only: the face image stays enabled, the name
     * field is disabled and the adapter switches to single choice.
     */
    public void enterCoverMode() {
        if (pageType != 0 && pageType != 3 && pageType != 7) {
            return;
        }
        if (inSelectMode) {
            return;
        }

        setFaceInputEnabled(true, false);
        inSelectMode = true;
        updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, 0);
        contentAdapter.setSingleChoice(inSelectMode);
    }

    /**
     * Forwards taps on a sticky header to the header view so that its own controls react.
     */
    @Override
    public void onHeaderActionClick(StickyListHeadersListView l, View header, MotionEvent e, int itemPosition, long headerId, float currentHeaderOffset, boolean headerPinned) {
        if (header instanceof StickyHeaderRelativeLayout) {
            ((StickyHeaderRelativeLayout) header).dispatchHeaderTouch(e);
        }
    }

    /**
     * Leaves rename mode and restores the stored name, discarding the typed text. Commit paths
     * call renameAlbum or renameFaceGroup first, so the field shows the new name only after the
     * server result updates the stored one. On type 7 the field keeps its current text.
     */
    public final void exitRenameMode(EditText target) {
        if (!inRenameMode) {
            return;
        }

        setFaceInputEnabled(true, true);
        inRenameMode = false;
        target.clearFocus();
        target.setCursorVisible(false);

        if (pageType == 0) {
            if (TextUtils.isEmpty(faceGroup.groupName)) {
                target.setText("");
            } else {
                target.setText(faceGroup.groupName);
            }
        } else if (pageType == 3 || pageType == 5) {
            if (TextUtils.isEmpty(albumSrc.getName())) {
                target.setText("");
            } else {
                target.setText(albumSrc.getName());
            }
        }

        SoftKeyboardStateListener.hideSoftKeyboard(target.getWindowToken(), 0);
        updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, 0);
    }

    /**
     * Stored rather than applied, because the event can arrive while the fragment is not resumed;
     * onResume applies it.
     */
    @Subscribe
    public void handleCoverChanged(ViewDetailActivity.CoverChangedEvent event) {
        coverPack = event.result;
        coverChangePending = true;
    }

    /**
     * Types 2, 4, 6 and 8 get no list header.
     */
    public final boolean supportsCover() {
        return !(pageType == 2 || pageType == 4 || pageType == 6 || pageType == 8);
    }

    /**
     * Copies the items into the reused pendingItems list; null or empty input leaves it empty.
     */
    public final void cacheSelectedItems(List<ListItems.CommonItem> items) {
        if (pendingItems == null) {
            pendingItems = new ArrayList<>();
        } else {
            pendingItems.clear();
        }
        if (CollectionUtils.isNotEmpty(items)) {
            pendingItems.addAll(items);
        }
    }

    /**
     * Applies a face removal result: the server's group replaces faceGroup, the header is rebound
     * without reloading the cover image, and the removed files leave the list.
     */
    public void applyFaceBatchResult(FaceBatchRetBean rtnData) {
        faceGroup = rtnData.group;
        bindFaceGroup(faceGroup, false);
        removeFaceFiles(rtnData.files);
        updateEmptyView();
        refreshTitleBarState();
    }

    /** The face batch screen's result, as applyFaceBatchResult. */
    public void onFaceBatchResult(FaceBatchRetBean rtnData) {
        applyFaceBatchResult(rtnData);
    }

    public final void refreshFaceGroup(FaceGroupBean faceGroup2) {
        bindFaceGroup(faceGroup2, true);
    }

    /**
     * Takes the updated face group from the result. When its cover file is not a photo, the file
     * item is replaced by the adapter item with the same key. The header is then rebound with the
     * cover image, and a FaceGroupItem event is posted on the event bus.
     */
    public final void applyCoverResult(PackMap meta) {
        FaceGroupBean updated = (FaceGroupBean) meta.get("com.qq.qcloud.extra.RESULT");
        faceGroup = updated;
        if (!faceGroup.coverFile.fileItem.isPhoto()) {
            faceGroup.coverFile.fileItem = (ListItems.FileItem) ListItemUtils.findByKey(contentAdapter.getAllItems(), faceGroup.coverFile.fileItem.getKey());
        }
        showBubbleSucc(R.string.operate_file_in_succ);
        refreshFaceGroup(updated);
        EventBus.getDefault().post(new FaceGroupItem(2, updated));
    }

    /**
     * Same contract as renameFaceGroup for albums: true only when a non-empty, changed name was
     * sent, which MSG_RENAME_ALBUM answers.
     */
    public final boolean renameAlbum() {
        String newName = albumNameEdit.getText().toString();
        if (!TextUtils.isEmpty(newName) && !newName.equals(albumSrc.getName())) {
            FileSystemServiceHelper.renameGroup(albumSrc.getName(), newName, (int) albumSrc.id, new ResultCallback(this, MSG_RENAME_ALBUM));
            return true;
        }
        return false;
    }

    /**
     * Needs coverItem to be set; cover mode ends before the server answers with
     * MSG_SET_ALBUM_COVER.
     */
    public final void setAlbumCover() {
        FileSystemServiceHelper.setGroupCover(coverItem.getKey(), coverItem.getCloudKey(), (int) albumSrc.id, new ResultCallback(this, MSG_SET_ALBUM_COVER));
        exitCoverMode();
    }

    /**
     * Mirror of enterCoverMode; re-enables both header inputs and turns single choice off.
     */
    public void exitCoverMode() {
        if (pageType != 0 && pageType != 3 && pageType != 7) {
            return;
        }

        if (!inSelectMode) {
            return;
        }

        setFaceInputEnabled(true, true);
        inSelectMode = false;
        updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, 0);
        contentAdapter.setSingleChoice(inSelectMode);
    }

    /**
     * Validates a new album's name, falling back to the field's hint. A name that is already taken
     * is not sent: the loop finds the first free suffix and puts it in the field, so the user has
     * to confirm again. With Trip and Trip(1) taken, Trip yields Trip(2) with repeat 2 and only a
     * toast; confirming Trip(2) afterwards creates it.
     */
    public final void createAlbumFromName() {
        String name = albumNameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            name = albumNameEdit.getHint().toString();
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showTextToastContext(getApp(), getString(R.string.group_thd_level_create_album_name_none));
            return;
        }
        if (!PathUtils.isValidName(name)) {
            ToastUtils.showTextToastContext(getApp(), getString(R.string.group_thd_level_create_album_name_invalid));
            return;
        }
        // index marks the end of the base name, so each round strips the previous suffix before
        // appending the next number.
        int index = name.length();
        int repeat = 0;
        StringBuilder sb = new StringBuilder(name);
        // append "(n)" until the name is not used by another album
        while (PhotoGroup.hasName(sb.toString())) {
            sb = sb.replace(index, sb.length(), "");
            sb.append("(");
            sb.append(++repeat);
            sb.append(")");
        }
        if (repeat > 0) {
            ToastUtils.showTextToastContext(getApp(), getString(R.string.group_thd_level_create_album_name_repeated));
            albumNameEdit.setHint(sb.toString());
            albumNameEdit.setText(sb.toString());
        } else {
            // The parent is the current gallery item's id, or 1 when none is cached.
            int parentId;
            ListItems.CommonItem dir = AlbumCache.getCurrentGalleryItem();
            if (dir != null) {
                parentId = (int) dir.id;
            } else {
                parentId = 1;
            }
            showLoadingDialog(getString(R.string.group_thd_level_create_album_ing));
            // The local name is set before the request; MSG_CREATE_ALBUM_WITHOUT_NAME later
            // replaces albumSrc with the album returned by the server.
            albumSrc.setName(albumNameEdit.getText().toString());
            FileSystemServiceHelper.createGroupAndMoveItems(name, parentId, selectedItems2, new ResultCallback(this, MSG_CREATE_ALBUM_WITHOUT_NAME));
        }
    }

    public final void loadCoverImage(ListItems.CommonItem commonItem) {
        zoomHeaderBox.loadItem(commonItem, ImageSpec.XLARGE);
    }

    /**
     * Reads the page type and its inputs from the arguments written by newInstance. Type 4 starts
     * in edit mode. selectedItems2 is taken out of AlbumCache by key because the list travels
     * outside the Bundle.
     */
    public final void readArguments() {
        Bundle intentValues = getArguments();
        pageType = intentValues.getInt("extra_group_thd_level_type");
        albumSrc = intentValues.getParcelable("extra_group_thd_level_album_src");
        albumDst = intentValues.getParcelable("extra_group_thd_level_album_dst");
        faceGroup = intentValues.getParcelable("extra_group_thd_level_face");
        tagBean = intentValues.getParcelable("extra_group_thd_level_tag");
        selectedItems2 = AlbumCache.takeItems(intentValues.getString("extra_group_big_parcel_key"));
        startForResult = intentValues.getBoolean("extra_group_thd_level_start_for_result", false);
        if (pageType == 4) {
            editMode = true;
        }
        LogUtils.logDebug("fengyv", "GroupDetailFragment:initExtra," + pageType + ","
                + (albumSrc == null ? "null" : albumSrc.getName() + "_" + albumSrc.photoCount + "_" + albumSrc.videoCount) + ","
                + (albumDst == null ? "null" : albumDst.getName() + "_" + albumDst.photoCount + "_" + albumDst.videoCount) + ","
                + faceGroup + "," + tagBean + "," + (selectedItems2 != null ? selectedItems2.size() : "null") + "," +
                startForResult);
    }

    /**
     * Wires the list, adapter, fast scroller and bottom controls. headerView has to exist already,
     * as onCreateView ensures, because pages with covers attach it here.
     */
    public final void initView(View rootView) {
        listView = (StickyHeaderPullToZoomListView) rootView.findViewById(R.id.sticky_header_ptr_lv);
        listView.setOnHeaderActionClickListener(this);
        // A 50 dp footer that cannot be selected leaves room below the last row.
        View footer = new View(getContext());
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 50.0F)));
        listView.getRefreshableView().addFooterView(footer, null, false);

        if (isAlbumPage()) {
            listView.setZoomable(true);
        } else {
            listView.setZoomable(false);
            // Non-album pages have no zoom header, so on each layout pass the list is offset by
            // the title bar's height and the fast scroller moves below the bar; the listener is
            // created once and removed in onDestroyView.
            if (layoutListener == null) {
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RootTitleBarActivity activity = getRootTitleBarActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        int layoutMode = activity.getTitleBar().getAdapter().getLayoutMode();
                        listView.scrollTo(0, -layoutMode);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fastScrollerPanel.getLayoutParams();
                        if (!isAlbumPage()) {
                            params.topMargin = layoutMode;
                            fastScrollerPanel.setLayoutParams(params);
                        }
                    }
                };
            }
            listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        fastScrollerPanel = (FastScrollerPanel) rootView.findViewById(R.id.fast_scroll_panel);
        emptyView = (EmptyView) rootView.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.img_blank_timeline);
        emptyView.setEmptyTextFirst(getString(R.string.listview_black_page_message_photo));
        addAlbumImage = (ImageView) rootView.findViewById(R.id.group_album_add_img_iv);
        if (isAlbumPage()) {
            addAlbumImage.setVisibility(View.VISIBLE);
        } else {
            addAlbumImage.setVisibility(View.GONE);
        }
        addAlbumImage.setOnClickListener(this);

        // Dividers are set to zero here and again after the adapter is set.
        if (supportsCover()) {
            listView.getRefreshableView().setDividerHeight(0);
            listView.setHeader(headerView);
        }
        if (isFaceOrAlbumPage()) {
            PoiGridAdapter pgAdapter = new PoiGridAdapter(getActivity());
            contentAdapter = pgAdapter;
            pgAdapter.setToggleListener(this);
        } else {
            contentAdapter = new CloudAlbumAdapter(getActivity());
            if (pageType == 4 || pageType == 6) {
                contentAdapter.setSelectModeInternal(true);
            }
        }
        contentAdapter.setHideAlbum(false);
        contentAdapter.setHideTitle(true);
        contentAdapter.setHideLocation(true);
        contentAdapter.setActionListener(this);
        contentAdapter.setSelectChangeListener(this);
        // On face pages a selection tap opens the single-item viewer for cover choice; returning
        // true stops the normal toggle.
        if (pageType == 0) {
            contentAdapter.setSelectionInterceptor(new CloudAlbumAdapter.SelectionInterceptor() {
                @Override
                public boolean onSelectionIntercept(ListItems.CommonItem commonItem, int position) {
                    ArrayList<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>(1);
                    items.add(commonItem);
                    ViewDetailActivity.startActivityWithItemListForFaceResult(getActivity(), commonItem, items, false, faceGroup.groupId, REQUEST_CODE_ALBUM_COVER, true, contentAdapter.isItemSelected(commonItem), true);
                    return true;
                }
            });
        }

        // Fast scrolling starts enabled; reloadAlbumItems turns it off for short albums.
        contentHelper = new CloudAlbumFastScrollHelper(fastScrollerPanel, listView, contentAdapter, null, null);
        contentHelper.setEnabled(true);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setAdapter(contentAdapter);
        if (listView.getRefreshableView() instanceof StickyListHeadersListView && pageType == 8) {
            ((StickyListHeadersListView) listView.getRefreshableView()).setAreHeadersSticky(false);
        }

        // Pull-to-refresh is off. Further data loads from the last-item callback, which runs only
        // while loadState is -1 and sets it to 1, blocking repeats until a face or tag response
        // sets it back.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                LogUtils.logDebug("fengyv", "onLastItemVisible," + loadState);
                if (loadState != -1) {
                    return;
                }
                loadState = 1;
                loadPageData();
            }
        });
        if (isAlbumPage()) {
            listView.setZoomListener(zoomListener);
        }
        if (contentAdapter instanceof StickyListHeadersListView.SwitchHeaderListener) {
            listView.setSwitchHeaderListener((StickyListHeadersListView.SwitchHeaderListener) contentAdapter);
        }
        // Album and create-album pages use view mode 1, and every other page uses 2.
        if (pageType != 3 && pageType != 7 && pageType != 5) {
            contentAdapter.setViewMode(2);
        } else {
            contentAdapter.setViewMode(1);
        }
        createAlbumButton = (TextView) rootView.findViewById(R.id.btn_create_album);
        if (CollectionUtils.isEmpty(contentAdapter.getSelectedItems())) {
            createAlbumButton.setEnabled(false);
        }
        bottomBar = rootView.findViewById(R.id.bottom_operation);
        updateTitleBarWithSelect(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, contentAdapter == null ? 0 : contentAdapter.getSelectedItems().size(), contentAdapter.isAllSelected());
        createAlbumButton.setOnClickListener(this);
        // Only type 4 shows the bottom operation bar, and it starts disabled.
        if (pageType == 4) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.setEnabled(false);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        listView.setDragMoreSelectListener(contentAdapter);
        listView.setColumnMun(contentAdapter.getColumnCount());
    }

    /**
     * After the base class starts editing, the adapter's select mode follows editMode. Drag
     * selection is enabled on PoiGridAdapter pages only while some group ids are selected, and
     * always on types 4, 6 and 8.
     */
    @Override
    public boolean beginEdit() {
        boolean ok = super.beginEdit();
        if (contentAdapter != null) {
            contentAdapter.setSelectModeInternal(editMode);
            if (listView != null && contentAdapter instanceof PoiGridAdapter) {
                listView.setDragSelectEnable(CollectionUtils.isNotEmpty(((PoiGridAdapter) contentAdapter).getSelectedIds()));
            } else if (listView != null && (pageType == 6 || pageType == 8 || pageType == 4)) {
                listView.setDragSelectEnable(true);
            }
        }
        return ok;
    }

    /**
     * Leaves edit mode and always turns drag selection off.
     */
    @Override
    public boolean endEdit() {
        boolean ok = super.endEdit();
        if (contentAdapter != null) {
            contentAdapter.setSelectModeInternal(editMode);
            if (listView != null) {
                listView.setDragSelectEnable(false);
            }
        }
        return ok;
    }

    public final void setCheckEnabled(boolean enabled) {
        if (pageType == 3) {
            albumNameEdit.setEnabled(enabled);
        }
    }

    /**
     * Face page only: the first flag enables the cover image box and the second the name field.
     */
    public final void setFaceInputEnabled(boolean enabled, boolean enabled2) {
        if (pageType == 0) {
            faceImageBox.setEnabled(enabled);
            faceNameEdit.setEnabled(enabled2);
        }
    }

    public final void setVideoBoxesEnabled(boolean enabled) {
        if (pageType == 1) {
            for (CheckBox box : videoDurationBoxes) {
                box.setEnabled(enabled);
            }
        }
    }

    /**
     * Shows the empty view when there is no adapter or the adapter has no rows.
     */
    public final void updateEmptyView() {
        if (contentAdapter != null && contentAdapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows all large timeline groups as one group: a copy of the first group receives the items
     * of every later group. Three groups holding 4, 0 and 6 items give one group with the first
     * group's items plus 6 more. When the source is empty the list is left untouched.
     */
    public final void loadAllAlbums() {
        List<DataSourceGroups.DateGroup> entries = TimelineManager.getInstance().getLargeGroups();
        if (CollectionUtils.isEmpty(entries)) return;
        List<DataSourceGroups.DateGroup> all = new ArrayList<DataSourceGroups.DateGroup>();
        DataSourceGroups.DateGroup merged = entries.get(0).copy();
        for (int i = 1; i < entries.size(); i++) {
            if (CollectionUtils.isNotEmpty(entries.get(i).items)) {
                merged.items.addAll(entries.get(i).items);
            }
        }
        all.add(merged);
        contentAdapter.setGroups(all);
        contentAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Rebuilds the duration buckets from the timeline's entries. Earlier bucket lists are emptied
     * in place, key 1 takes the full entry list, and each date group is split into per-duration
     * copies appended under keys 2, 4 or 8. The bucket for the current filter is then displayed.
     */
    public final void loadVideoBuckets() {
        List<DataSourceGroups.DateGroup> entries = TimelineManager.getInstance().getDuplicateEntries();
        int size = videoBuckets.size();
        for (int i = 0; i < size; i++) {
            List<DataSourceGroups.DateGroup> temp = videoBuckets.valueAt(i);
            if (temp != null) {
                temp.clear();
            }
        }
        videoBuckets.put(1, entries);
        for (DataSourceGroups.DateGroup group : entries) {
            SparseArray<DataSourceGroups.DateGroup> groups = splitByVideoDuration(group);
            size = groups.size();
            for (int i = 0; i < size; i++) {
                List<DataSourceGroups.DateGroup> bucket = videoBuckets.get(groups.keyAt(i));
                if (bucket == null) {
                    bucket = new ArrayList<>();
                    videoBuckets.put(groups.keyAt(i), bucket);
                }
                bucket.add(groups.valueAt(i));
            }
        }
        contentAdapter.setGroups(filterItemsForDisplay(videoBuckets.get(selectedVideoFilter)));
        contentAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Recounts photos and videos from the adapter. If either count differs from albumSrc, the
     * activity result is set to RESULT_OK so the caller sees the album changed, and then the new
     * counts are stored. With 10 photos and 2 videos stored and 9 and 2 now listed, RESULT_OK is
     * set and photoCount becomes 9.
     */
    public final void updateAlbumCategoryCounts() {
        if (albumSrc == null) {
            return;
        }
        List<ListItems.CommonItem> list = contentAdapter.getAllItems();
        SparseIntArray types = new SparseIntArray();
        int photoCode = (int) Category.CategoryKey.PHOTO.getKey();
        int videoCode = (int) Category.CategoryKey.VIDEO.getKey();
        types.put(photoCode, 0);
        types.put(videoCode, 0);
        ListItemConverter.countByType(types, list);
        if (albumSrc.photoCount != types.get(photoCode) || albumSrc.videoCount != types.get(videoCode)) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        albumSrc.photoCount = types.get(photoCode);
        albumSrc.videoCount = types.get(videoCode);
    }

    /**
     * Counts photos and videos over the groups, skipping null groups and items; items that are
     * neither are not counted. count is their sum, and the header is refreshed afterwards. Null or
     * empty entries give zeros.
     */
    public final void updateAlbumCounts(List<DataSourceGroups.DateGroup> entries) {
        if (albumSrc == null) return;
        int photos = 0;
        int videos = 0;
        if (CollectionUtils.isNotEmpty(entries)) {
            for (DataSourceGroups.DateGroup group : entries) {
                if ((group == null) || CollectionUtils.isEmpty(group.items)) continue;
                for (ListItems.CommonItem item : group.items) {
                    if (item == null) continue;
                    if (item.isPhoto()) photos++;
                    else if (item.isVideo()) videos++;
                }
            }
        }
        albumSrc.photoCount = photos;
        albumSrc.videoCount = videos;
        albumSrc.count = photos + videos;
        updateAlbumHeader();
    }

    public final String defaultAlbumName() {
        return getString(R.string.group_thd_level_auto_album_name);
    }

    /**
     * Reloads the album with this id from the timeline; counts come from the unfiltered groups
     * rather than from the displayed ones.
     */
    public final void reloadAlbumById(long id) {
        List<DataSourceGroups.DateGroup> groups = TimelineManager.getInstance().getEntriesForId(id, 0, PathSettings.getInstance().isViewModeDefault());
        contentAdapter.setGroups(filterItemsForDisplay(groups));
        contentAdapter.notifyDataSetChanged();
        updateAlbumCounts(groups);
        updateEmptyView();
    }

    /**
     * Used by types 3, 4, 6 and 7 and by reloads. When albumSrc is null nothing is listed, but the
     * empty view and the loading dialog are still updated.
     */
    public final void reloadAlbumItems() {
        List<DataSourceGroups.DateGroup> entries;
        if (albumSrc == null) {
            entries = null;
        } else {
            entries = TimelineManager.getInstance().getEntriesForId(albumSrc.id, 0, PathSettings.getInstance().isViewModeDefault());
        }
        if (entries != null) {
            updateAlbumCounts(entries);
            contentAdapter.setGroups(filterItemsForDisplay(entries));
            contentAdapter.notifyDataSetChanged();
            // Fast scrolling is off for small albums: 5 rows in 2 groups turn it off, while 20
            // rows turn it on.
            if (contentAdapter.getCount() < 8 && contentAdapter.getGroupCount() < 50) {
                contentHelper.setEnabled(false);
            } else {
                contentHelper.setEnabled(true);
            }
        }
        updateEmptyView();
        dismissLoadingDialog();
    }

    @Override
    public void logVisible() {
        super.logVisible();
        updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, contentAdapter == null ? 0 : contentAdapter.getSelectedItems().size());
    }

    /**
     * Types 3 and 7 fill the name field unless renaming, while type 5 sets only the hint. An empty
     * name falls back to the default album name and is written back to albumSrc. Counts use
     * singular wording for exactly 1, plural above 1 and nothing for 0, so 1 photo and 3 videos
     * give the singular photo text, a space, then the plural video text. An empty result hides the
     * info line. On types 3 and 7 the cover image and title bar title follow.
     */
    public final void updateAlbumHeader() {
        if (albumSrc == null) {
            return;
        }
        if (pageType == 3 || pageType == 7) {
            String name = albumSrc.getName();
            String defaultName = defaultAlbumName();
            if (TextUtils.isEmpty(name)) {
                name = defaultName;
            }
            albumNameEdit.setHint(defaultName);
            if (!inRenameMode) {
                albumNameEdit.setText(name);
            }
            albumSrc.setName(name);
            StringBuilder builder = new StringBuilder();
            if (albumSrc.photoCount > 0 && albumSrc.photoCount <= 1) {
                builder.append(getString(R.string.group_thd_level_album_pic_count, albumSrc.photoCount));
                builder.append(" ");
            } else if (albumSrc.photoCount > 1) {
                builder.append(getString(R.string.group_thd_level_album_pics_count, albumSrc.photoCount));
                builder.append(" ");
            }
            if (albumSrc.videoCount > 0 && albumSrc.videoCount <= 1) {
                builder.append(getString(R.string.group_thd_level_album_video_count, albumSrc.videoCount));
            } else if (albumSrc.videoCount > 1) {
                builder.append(getString(R.string.group_thd_level_album_videos_count, albumSrc.videoCount));
            }
            String info = builder.toString();
            if (TextUtils.isEmpty(info)) {
                albumInfoText.setVisibility(View.GONE);
            } else {
                albumInfoText.setText(info);
                albumInfoText.setVisibility(View.VISIBLE);
            }
        } else if (pageType == 5) {
            String name = albumSrc.getName();
            String defaultName = defaultAlbumName();
            String shownName = TextUtils.isEmpty(name) ? defaultName : name;
            albumNameEdit.setHint(defaultName);
            albumSrc.setName(shownName);
            StringBuilder builder = new StringBuilder();
            if (albumSrc.photoCount > 0 && albumSrc.photoCount <= 1) {
                builder.append(getString(R.string.group_thd_level_album_pic_count, albumSrc.photoCount));
                builder.append(" ");
            } else if (albumSrc.photoCount > 1) {
                builder.append(getString(R.string.group_thd_level_album_pics_count, albumSrc.photoCount));
                builder.append(" ");
            }
            if (albumSrc.videoCount > 0 && albumSrc.videoCount <= 1) {
                builder.append(getString(R.string.group_thd_level_album_video_count, albumSrc.videoCount));
            } else if (albumSrc.videoCount > 1) {
                builder.append(getString(R.string.group_thd_level_album_videos_count, albumSrc.videoCount));
            }
            String info = builder.toString();
            if (TextUtils.isEmpty(info)) {
                albumInfoText.setVisibility(View.GONE);
            } else {
                albumInfoText.setText(info);
                albumInfoText.setVisibility(View.VISIBLE);
            }
        }
        if (pageType == 3 || pageType == 7) {
            loadCoverImage(albumSrc.coverItem);
            lastTitle = albumSrc.getName();
            titleBarStyle.title = albumSrc.getName();
            applyTitleBarParams(titleBarStyle);
        }
    }

    /**
     * Only the very first load shows a loading dialog, because loadState starts at 0 and is later
     * only set to -1 or 1. Face and tag pages load asynchronously and finish in handleMsg; the
     * other types read the timeline directly and close the dialog themselves.
     */
    public void loadPageData() {
        if (loadState == 0) {
            showLoadingDialog(getString(R.string.data_loading));
        }
        switch (pageType) {
            case 0:
                if (faceManager == null) {
                    faceManager = new FaceGroupCommand();
                }
                faceManager.getFaceList(faceGroup.groupId, localVersion, pageSize, pageIndex, new ResultCallback(this, MSG_GET_FACE));
                break;
            case 2:
                if (albumManager == null) {
                    albumManager = new TagCommand();
                }
                albumManager.getTagContentList(tagBean.tagId, localVersion, new ResultCallback(this, MSG_GET_TAG));
                break;
            case 3:
                reloadAlbumItems();
                break;
            case 1:
                loadVideoBuckets();
                dismissLoadingDialog();
                break;
            case 5:
                // A new album shows the handed-over items grouped by day and leaves edit mode.
                if (CollectionUtils.isNotEmpty(selectedItems2)) {
                    faceStateHolder.addItems(selectedItems2);
                    List<DataSourceGroups.DateGroup> dynamicValues = new ArrayList<>(faceStateHolder.getResult().dayPrimary);

                    contentAdapter.setGroups(dynamicValues);
                    dismissLoadingDialog();
                    endEdit();
                    updateAlbumHeader();
                }
                break;
            case 4:
                reloadAlbumItems();
                beginEdit();
                break;
            case 6:
                reloadAlbumItems();
                beginEdit();
                break;
            case 7:
                reloadAlbumItems();
                // groupId is the first item's id when positive and 1 otherwise, so a first item
                // with id 42 gives 42; it goes to groupMovePic with albumSrc's id, answered by
                // MSG_GROUP_WHILE_MOVE_PIC.
                int groupId = 1;
                if (CollectionUtils.isNotEmpty(selectedItems2) && selectedItems2.get(0) != null && selectedItems2.get(0).id > 0L) {
                    groupId = (int) selectedItems2.get(0).id;
                }
                FileSystemServiceHelper.groupMovePic(selectedItems2, (int) albumSrc.id, groupId, new ResultCallback(this, MSG_GROUP_WHILE_MOVE_PIC));
                break;
            case 8:
                loadAllAlbums();
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Face and tag pages collect their own file list for download, and other pages use the base
     * implementation.
     */
    @Override
    public void doDownload(Intent intent) {
        if (pageType == 0 || pageType == 2) {
            saveAllItems(intent);
        } else {
            super.doDownload(intent);
        }
    }

    /**
     * Builds the arguments through the activity's putArgs; readArguments reads them back.
     */
    public static GroupDetailFragment newInstance(int detailType, boolean startForResult, ListItems.GalleryItem targetSrc, ListItems.GalleryItem albumsDst, FaceGroupBean face, TagBean tag, List<ListItems.CommonItem> selectedItems) {
        GroupDetailFragment fragment = new GroupDetailFragment();
        Bundle args = new Bundle();
        GroupThdLevelDetailActivity.putArgs(args, detailType, targetSrc, albumsDst, face, tag, selectedItems);
        args.putBoolean("extra_group_thd_level_start_for_result", startForResult);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupView() {
        titleBarStyle = new TitleConfig();
    }

    /**
     * Arguments are read before any view exists because the header and adapter both depend on
     * pageType; the event bus registration is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        readArguments();
        EventBus.getDefault().register(this);
    }


    /**
     * Order matters: sortHelper must exist before any display pass, the header before initView
     * attaches it, and faceStateHolder must be reset before loadPageData fills it. The timeline
     * listener added here is removed in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(inflater, container, savedInstance);

        View rootView = inflater.inflate(R.layout.fragment_base_group_detail, container, false);
        sortHelper = new AlbumCoverPicker();
        inflateHeader();
        initView(rootView);
        faceStateHolder.reset();
        TimelineManager.getInstance().addChangeListener(this);
        loadPageData();

        return rootView;
    }

    /**
     * Inflates the header matching pageType and binds its controls; other types get no header.
     */
    public final void inflateHeader() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // inflate header view
        if (pageType == 0) {
            headerView = inflater.inflate(R.layout.fragment_group_thd_level_face_header, null);
            faceImageBox = (FaceImageBox) headerView.findViewById(R.id.group_face_ib);
            faceNameEdit = (EditText) headerView.findViewById(R.id.group_face_name_et);
            faceInfoText = (TextView) headerView.findViewById(R.id.group_face_info_tv);

            faceImageBox.setOnClickListener(this);
            faceNameEdit.setOnTouchListener(this);
            refreshFaceGroup(faceGroup);
        } else if (pageType == 1) {
            headerView = inflater.inflate(R.layout.fragment_group_thd_level_video_header, null);
            int[] filterIds = {R.id.group_video_all_duration_cb, R.id.group_video_duration_lt_1_cb, R.id.group_video_duration_lt_10_cb, R.id.group_video_duration_gt_10_cb};
            videoDurationBoxes = new CheckBox[4];
            for (int i = 0; i < 4; i++) {
                videoDurationBoxes[i] = (CheckBox) headerView.findViewById(filterIds[i]);
                // Tags 1, 2, 4 and 8 are the bucket keys: 1 for all videos, and 2, 4 and 8 for the
                // duration ranges of durationBucket.
                videoDurationBoxes[i].setTag(1 << i);
                videoDurationBoxes[i].setOnClickListener(this);
            }
            videoBuckets = new SparseArray<>(videoDurationBoxes.length);
        } else if (pageType == 5) {//创建相册
            headerView = inflater.inflate(R.layout.fragment_group_thd_level_album_header, null);
            albumNameEdit = (EditText) headerView.findViewById(R.id.group_album_name_et);
            albumInfoText = (TextView) headerView.findViewById(R.id.group_album_info_tv);
            albumNameEdit.setOnKeyListener(this);
            albumNameEdit.setOnTouchListener(this);
            updateAlbumHeader();
            showKeyboardDelayed(albumNameEdit);
        } else if (pageType == 3 || pageType == 7) {//相册
            headerView = inflater.inflate(R.layout.widget_zoom_header_album, null);
            albumNameEdit = (EditText) headerView.findViewById(R.id.title);
            albumInfoText = (TextView) headerView.findViewById(R.id.sub_title);
            albumNameEdit.setOnKeyListener(this);
            albumNameEdit.setOnTouchListener(this);
            // The cursor stays hidden until the field is touched, as handled in onTouch.
            albumNameEdit.setCursorVisible(false);
            zoomHeaderBox = (ImageBox) headerView.findViewById(R.id.zoom_header_view);
            updateAlbumHeader();
        }
    }

    /**
     * Re-applies the title bar and any cover change that arrived while the fragment was not
     * resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, contentAdapter == null ? 0 : contentAdapter.getSelectedItems().size());
        if (coverChangePending) {
            coverChangePending = false;
            applyCoverResult(coverPack);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null && layoutListener != null) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Clears every pending handler message, so no delayed reload, keyboard or cover message runs
     * after destruction.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        getHandler().removeCallbacksAndMessages(null);
        TimelineManager.getInstance().removeChangeListener(this);
        super.onDestroy();
    }

    /**
     * Dialog buttons carry message codes as their ids. Remove-from-face takes the cached items by
     * the key in the extras and calls deleteFaces, and the delete-album button deletes albumSrc
     * alone as a one-element batch. Always returns false.
     */
    @Override
    public boolean onDialogClick(int what, Bundle extras) {
        super.onDialogClick(what, extras);
        if (what == MSG_MOVE_ITEM_FROM_FACE) {
            List<FaceFileBean> files = buildFaceFileBeans(AlbumCache.takeItems(extras.getString("extra_items")));
            if (CollectionUtils.isEmpty(files)) {
                return false;
            }
            faceManager.deleteFaces(files, new ResultCallback(this, MSG_MOVE_ITEM_FROM_FACE));
        } else if (what == REQUEST_CODE_DELETE_MULTI_ALBUM && albumSrc != null) {
            final List<Long> idList = new ArrayList<>(1);
            final List<String> nameList = new ArrayList<>(1);
            idList.add(albumSrc.id);
            nameList.add(albumSrc.getName());
            FileSystemServiceHelper.batchDeleteGroup(idList, nameList, new ResultCallback(this, MSG_DELETE_ALBUM));
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ALBUM_VIEW) {
                showBubbleSucc(R.string.operate_file_in_succ);
                if (data == null) {
                    return;
                }
                ListItems.GalleryItem group = data.getParcelableExtra("extra_group_thd_level_album_src");
                long id = group.id;
                // The returned album replaces albumSrc only when it is the same album.
                if (id == albumSrc.id) {
                    albumSrc = group;
                    reloadAlbumById(id);
                    EventBus.getDefault().post(new ItemGroup(4, albumSrc));
                }
            } else if (requestCode == REQUEST_CODE_FACE_VIEW) {
                // The album created from this page's items succeeded, so this screen closes too.
                getActivity().finish();
            } else if (requestCode == REQUEST_CODE_ALBUM_COVER) {
                // The viewer's choice comes back through entry 3 of the application's event
                // tracker rather than the intent. A non-empty list makes its first item the cover
                // candidate and selects it, and an empty list clears the selection.
                Object object = VelneliaApplication.getInstance().getEventTracker().get(3);
                if (object != null) {
                    ArrayList list = (ArrayList) object;
                    if (list.size() > 0) {
                        coverItem = (ListItems.CommonItem) list.get(0);
                        contentAdapter.updateSelection((ListItems.CommonItem) list.get(0), true, true);
                        contentAdapter.notifyDataSetChanged();
                    } else {
                        contentAdapter.clearSelection();
                    }
                }
            }
        }
    }

    /**
     * Dispatches clicks from the header and the bottom menu; a video filter checkbox reports its
     * bucket tag and switches the shown bucket.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_album_add_img_iv) {
            ReportDispatcher.reportById(32057);
            ListItems.GalleryItem dir = AlbumCache.getCurrentGalleryItem();
            GroupThdLevelDetailActivity.start(getActivity(), REQUEST_CODE_ALBUM_VIEW, 6, dir, albumSrc, null, null, null);
        } else if (v.getId() == R.id.group_album_change_cover_tv) {
            enterCoverMode();
        } else if (v.getId() == R.id.group_album_change_name_tv) {
            enterRenameMode(albumNameEdit);
        } else if (v.getId() == R.id.group_face_change_cover_tv) {
            enterCoverMode();
        } else if (v.getId() == R.id.group_face_change_name_tv) {
            enterRenameMode(faceNameEdit);
        } else if (v.getId() == R.id.group_album_top_tv) {
            FileSystemServiceHelper.setGroupTop(new ResultCallback(this, MSG_TOP_GROUP_ALBUM), (int) albumSrc.id, albumSrc.topTime);
        } else if (v.getId() == R.id.group_album_delete_tv) {
            if (albumSrc != null) {
                confirmDeleteAlbum(albumSrc);
            }
        } else if (v instanceof CheckBox) {
            Integer tag = (Integer) v.getTag();
            int index = tag;
            switch (index) {
                case 1: {
                    ReportDispatcher.reportById(32053);
                    break;
                }
                case 2: {
                    ReportDispatcher.reportById(32054);
                    break;
                }
                case 4: {
                    ReportDispatcher.reportById(32055);
                    break;
                }
                case 8: {
                    ReportDispatcher.reportById(32056);
                    break;
                }
                default:
                    break;
            }

            // Clicking the active filter unchecks it, so it is re-checked and nothing reloads.
            if (tag == selectedVideoFilter) {
                ((CheckBox) v).setChecked(true);
                return;
            }
            selectVideoDuration((CheckBox) v);
        } else if (v == faceImageBox) {
            ReportDispatcher.reportById(32049);
            enterCoverMode();
        } else if (v == createAlbumButton) {
            createAlbumFromItems();
        }
    }

    /**
     * The dialog's button ids route the choice back through onDialogClick.
     */
    public final void confirmDeleteAlbum(ListItems.GalleryItem album) {
        if (album == null) {
            return;
        }
        BaseDialogFragment dialog = AlertDialogFragment.newInstance(new AlertDialogFragment.Builder().setMessage(getString(R.string.group_delete_album_confirm)).setNegativeButton(getString(R.string.cancel), REQUEST_CODE_CANCEL_DELETE_MULTI_ALBUM).setPositiveButton(getString(R.string.ok), REQUEST_CODE_DELETE_MULTI_ALBUM).setCancelable(true));
        dialog.setDialogClickListener(this);
        dialog.show(getFragmentManager(), "fragment_tag_delete_album");
    }

    /**
     * Enter released while renaming commits the name and leaves rename mode, on type 3 and face
     * pages only; everything else passes through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if ((event.getAction() & KeyEvent.ACTION_UP) != 0 && inRenameMode) {
                if (pageType == 3) {
                    renameAlbum();
                    exitRenameMode(albumNameEdit);
                    return true;
                } else if (pageType == 0) {
                    renameFaceGroup();
                    exitRenameMode(faceNameEdit);
                    return true;
                }

            }
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Any scroll leaves rename mode on face and album pages and restores the stored name.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            if (pageType == 0) {
                exitRenameMode(faceNameEdit);
            } else if (pageType == 3 || pageType == 7) {
                exitRenameMode(albumNameEdit);
            }
        }
    }

    /**
     * Back key by mode: type 4 never consumes it, edit mode defers to the base class, and
     * otherwise rename mode and then cover mode are left one at a time.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageType == 4) {
                return false;
            }
            if (editMode) {
                return super.onKeyUp(keyCode, event);
            } else if (inRenameMode) {
                if (pageType == 3) {
                    exitRenameMode(albumNameEdit);
                    return true;
                } else if (pageType == 0) {
                    exitRenameMode(faceNameEdit);
                    return true;
                }
            } else if (inSelectMode) {
                exitCoverMode();
                return true;
            }
        }
        return false;
    }

    /**
     * Maps title bar buttons to actions by page type and mode. Back cancels the active mode in the
     * order edit, rename, cover, or closes the screen, while type 4 uses it as a select-all
     * toggle. Pick completes the mode by toggling select-all, committing a rename or cover, or
     * entering edit mode; type 4 closes, type 5 creates the album and type 6 moves the checked
     * items. Menu opens a reused bottom menu.
     */
    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType type) {
        switch (type) {
            case BACK_CLICK_TYPE:
                if (pageType == 0) {
                    if (editMode) {
                        refreshTitleBarState();
                    } else if (inRenameMode) {
                        exitRenameMode(faceNameEdit);
                    } else if (inSelectMode) {
                        exitCoverMode();
                    } else {
                        getActivity().finish();
                    }
                } else if (pageType == 3) {
                    if (editMode) {
                        refreshTitleBarState();
                    } else if (inRenameMode) {
                        exitRenameMode(albumNameEdit);
                    } else if (inSelectMode) {
                        exitCoverMode();
                    } else {
                        getActivity().finish();
                    }
                } else if (pageType == 7 || pageType == 2 || pageType == 1 || pageType == 8) {
                    if (editMode) {
                        refreshTitleBarState();
                    } else if (inRenameMode) {
                        exitRenameMode(albumNameEdit);
                    } else {
                        getActivity().finish();
                    }
                } else if (pageType == 4) {
                    // On type 4 the left button is the select-all toggle, matching the text
                    // updateTitleBar gives it.
                    if (contentAdapter.isAllSelected()) {
                        clearSelection();
                    } else {
                        selectAll();
                    }
                    updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, 0);
                } else {
                    getActivity().finish();
                }
                return true;
            case PICK_CLICK_TYPE:
                if (pageType == 0) {
                    if (editMode) {
                        if (contentAdapter.isAllSelected()) {
                            clearSelection();
                        } else {
                            selectAll();
                        }
                    } else if (inRenameMode) {
                        renameFaceGroup();
                        exitRenameMode(faceNameEdit);
                    } else if (inSelectMode) {
                        setCoverFromItem();
                    } else {
                        setTitleBarEditable();
                    }
                } else if (pageType == 3) {
                    if (editMode) {
                        if (contentAdapter.isAllSelected()) {
                            clearSelection();
                        } else {
                            selectAll();
                        }
                    } else if (inRenameMode) {
                        renameAlbum();
                        exitRenameMode(albumNameEdit);
                    } else if (inSelectMode) {
                        setAlbumCover();
                    } else {
                        setTitleBarEditable();
                    }
                } else if (pageType == 7 || pageType == 2 || pageType == 1 || pageType == 8) {
                    if (editMode) {
                        if (contentAdapter.isAllSelected()) {
                            clearSelection();
                        } else {
                            selectAll();
                        }
                    } else {
                        setTitleBarEditable();
                    }
                } else if (pageType == 4) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (pageType == 5) {
                    if (CollectionUtils.isNotEmpty(selectedItems2)) {
                        ReportDispatcher.reportById(32046);
                        createAlbumFromName();
                    }
                } else if (pageType == 6) {
                    // The checked items are copied into pendingItems so that MSG_GROUP_MOVE_PIC
                    // counts and syncs exactly what was sent.
                    cacheSelectedItems(getCheckedItems());
                    FileSystemServiceHelper.groupMovePic(pendingItems, (int) albumDst.id, (int) albumSrc.id, new ResultCallback(this, MSG_GROUP_MOVE_PIC));
                }
                return true;
            case MENU_CLICK_TYPE:
                if (pageType == 0) {
                    // The bottom menu is created once per fragment, and the album menu's pin state
                    // is refreshed before each show.
                    if (changeNameDialog == null) {
                        changeNameDialog = BottomMenuDialog.createInstance(2);
                        changeNameDialog.setListener(this);
                    }
                    changeNameDialog.show(getFragmentManager(), "fragment_tag_change_name_and_cover");
                } else if (pageType == 3 || pageType == 7) {
                    ReportDispatcher.reportById(32042);
                    if (changeNameDialog == null) {
                        changeNameDialog = BottomMenuDialog.createInstance(3);
                        changeNameDialog.setListener(this);
                    }
                    changeNameDialog.setTopState(albumSrc.topTime > 0L);
                    changeNameDialog.show(getFragmentManager(), "fragment_tag_change_name_and_cover");
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Enters edit mode on all types but 4 and 5, locking the header inputs and video filters and
     * clearing the activity's presenter selection.
     */
    @Override
    public void setTitleBarEditable() {
        if (pageType != 4 && pageType != 5) {
            if (!editMode) {
                beginEdit();
                setFaceInputEnabled(false, false);
                setVideoBoxesEnabled(false);
                setCheckEnabled(false);
                updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, contentAdapter == null ? 0 : contentAdapter.getSelectedItems().size());
                RootTitleBarActivity activity = getRootTitleBarActivity();
                if (activity != null && activity.isActive2()) {
                    activity.clearPresenterSelection();
                }
            }
        }
    }

    /**
     * Despite the name, this leaves edit mode: the header inputs and filters are re-enabled and
     * the presenter is refreshed. Types 4 and 5 are left as they are.
     */
    @Override
    public void refreshTitleBarState() {
        if (pageType != 4 && pageType != 5) {
            if (editMode) {
                endEdit();
                setFaceInputEnabled(true, true);
                setVideoBoxesEnabled(true);
                setCheckEnabled(true);
                updateTitleBar(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, contentAdapter == null ? 0 : contentAdapter.getSelectedItems().size());
                RootTitleBarActivity activity = getRootTitleBarActivity();
                if (activity != null && activity.isActive2()) {
                    activity.refreshPresenter();
                }
            }
        }
    }

    /**
     * Makes the clicked box the only checked one, stores its tag as the active bucket and shows
     * that bucket; a bucket that was never filled shows as empty.
     */
    public final void selectVideoDuration(CheckBox flag) {
        for (int i = 0; i < videoDurationBoxes.length; i++) {
            videoDurationBoxes[i].setChecked(false);
        }
        flag.setChecked(true);
        selectedVideoFilter = (Integer) flag.getTag();
        List<DataSourceGroups.DateGroup> filtered = videoBuckets.get(selectedVideoFilter);
        if (filtered == null) filtered = new ArrayList<>();
        contentAdapter.setGroups(filterItemsForDisplay(filtered));
        contentAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * MSG_SHOW_KEYBOARD runs 200 ms later with the field as obj; it requests focus and opens the
     * soft keyboard only if focus was granted.
     */
    public final void showKeyboardDelayed(EditText v) {
        Handler inputHandler = getHandler();
        inputHandler.sendMessageDelayed(inputHandler.obtainMessage(MSG_SHOW_KEYBOARD, v), 200L);
    }

    /**
     * Touching a name field enters rename mode without the delayed keyboard; returning false lets
     * the field still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // R.id.title is the name field in the album zoom header.
        if ((v.getId() == R.id.group_album_name_et || v.getId() == R.id.group_face_name_et || v.getId() == R.id.title)
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if (id == R.id.group_album_name_et) {
                ReportDispatcher.reportById(32061);
            } else if (id == R.id.group_face_name_et) {
                ReportDispatcher.reportById(32050);
            }
            if (v.getId() == R.id.title) {
                albumNameEdit.setCursorVisible(true);
            }
            enterRenameMode(null);
        }
        return false;
    }

    /**
     * titleBarChanged makes both methods act only on a real change during repeated zoom events;
     * hiding clears the title unless in edit mode.
     */
    public final void hideTitleBarEdit() {
        if (!titleBarChanged) {
            return;
        }
        if (!editMode) {
            titleBarStyle.title = "";
        }
        applyTitleBarParams(titleBarStyle);
        titleBarChanged = false;
    }

    public final void showTitleBarEdit() {
        if (!titleBarChanged) {
            titleBarStyle.title = lastTitle;
            applyTitleBarParams(titleBarStyle);
            titleBarChanged = true;
        }
    }

    /**
     * Sink for every asynchronous result and delayed task, which does nothing once the activity is
     * gone. The loading dialog is dismissed for every message. For server results, arg1 of 0 means
     * success and obj holds the PackMap.
     */
    @Override
    public void handleMsg(Message msg) {
        if (getActivity() == null) {
            return;
        }
        super.handleMsg(msg);
        dismissLoadingDialog();
        PackMap meta;
        LogUtils.logDebug("fengyv", "GroupDetailFragment:handleMsg," + msg.what);
        switch (msg.what) {
            case MSG_GET_FACE:
                if (msg.arg1 == 0) {
                    // The first response replaces state and later ones add to it, because state is
                    // reset only while no version has been stored.
                    if (localVersion == 0) {
                        faceStateHolder.reset();
                    }
                    meta = (PackMap) msg.obj;
                    faceFileResult = (FaceVersionResult) meta.get("com.qq.qcloud.extra.RESULT");
                    localVersion = (Integer) meta.get("com.qq.qcloud.EXTRA_LOCAL_VERSION");
                    refreshFaceGroup(faceGroup);
                    if (CollectionUtils.isNotEmpty(faceFileResult.faces)) {
                        List<ListItems.CommonItem> items = new ArrayList<>(faceFileResult.faces.size());
                        for (FaceFileBean fileBean : faceFileResult.faces) {
                            ListItems.CommonItem fileItem = fileBean.fileItem;
                            if (fileItem != null) {
                                items.add(fileItem);
                            }
                        }
                        refreshItems(items);
                    }
                } else {
                    showBubbleFail(R.string.load_failed);
                }
                updateEmptyView();
                // Re-arms the last-item loader whether the request succeeded or failed.
                loadState = -1;
                break;
            case MSG_GET_TAG:
                if (msg.arg1 == 0) {
                    if (localVersion == 0) {
                        faceStateHolder.reset();
                    }
                    meta = (PackMap) msg.obj;
                    localVersion = (Integer) meta.get("com.qq.qcloud.extra.ID");
                    refreshItems((List<ListItems.CommonItem>) meta.get("com.qq.qcloud.extra.RESULT"));
                } else {
                    showBubbleFail(R.string.load_failed);
                }
                updateEmptyView();
                loadState = -1;
                break;
            case MSG_SHOW_KEYBOARD: {
                EditText edit = (EditText) msg.obj;
                if (edit.requestFocus()) {
                    ((InputMethodManager) getContext().getSystemService("input_method")).showSoftInput(edit, 0);
                }
                break;
            }
            case MSG_REFRESH_COMPLETE:
                loadState = -1;
                listView.onRefreshComplete();
                contentAdapter.notifyDataSetChanged();
                updateEmptyView();
                break;
            case MSG_RENAME_FACE:
                meta = (PackMap) msg.obj;
                if (msg.arg1 == 0) {
                    FaceGroupBean group = (FaceGroupBean) meta.get("com.qq.qcloud.extra.RESULT");
                    // Only the name is copied from the result, and the rest of faceGroup stays.
                    faceGroup.groupName = group.groupName;
                    refreshFaceGroup(faceGroup);
                    EventBus.getDefault().post(new FaceGroupItem(2, faceGroup));
                } else {
                    showBubbleFail(R.string.group_face_thd_level_rename_failed);
                }
                break;
            case MSG_CHANGE_COVER:
                meta = (PackMap) msg.obj;
                if (msg.arg1 == 0) {
                    applyCoverResult(meta);
                } else {
                    showBubbleFail(R.string.group_face_thd_level_set_cover_failed);
                }
                break;
            // The album returned by the server becomes albumSrc; its items are tagged in the
            // timeline, an ItemGroup event is posted and the screen closes.
            case MSG_CREATE_ALBUM_WITHOUT_NAME:
                if (msg.arg1 == 0) {
                    albumSrc = (ListItems.GalleryItem) ((PackMap) msg.obj).get("com.qq.qcloud.extra.RESULT");
                    EventBus.getDefault().post(new ItemGroup(0, albumSrc));
                    syncAlbumItems(albumSrc, selectedItems2);
                    if (startForResult) {
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    getActivity().finish();
                } else {
                    ToastUtils.showTextToastContextTypeOnly(getApp(), getString(R.string.group_thd_level_create_album_failed), TopToast.Type.ERROR);
                }
                break;
            // Toggles pinning locally: a pinned album (topTime above 0) becomes 0, and an unpinned
            // one takes the time from the result. The failure text depends on the time in the
            // result.
            case MSG_TOP_GROUP_ALBUM:
                meta = (PackMap) msg.obj;
                long oldTopTime = (Long) meta.get("com.qq.qcloud.filesystem.NOTEMODIFYTIME ");
                if (msg.arg1 == 0) {
                    long id = ((Integer) meta.get("com.qq.qcloud.extra.ID")).intValue();
                    if (id == albumSrc.id) {
                        if (albumSrc.topTime > 0L) {
                            albumSrc.topTime = 0L;
                        } else {
                            albumSrc.topTime = oldTopTime;
                        }
                    }
                    showBubbleSucc(R.string.operate_file_in_succ);
                    EventBus.getDefault().post(new ItemGroup(3, albumSrc));
                } else {
                    showBubbleFail(oldTopTime > 0L ? R.string.group_album_not_top_failed : R.string.group_album_top_failed);
                }
                break;
            // After a move into albumDst, its counts grow by the moved items, key 2 into
            // photoCount and key 4 into videoCount, and without a cover the first moved item
            // becomes its cover. The arguments go back as the activity result before the screen
            // closes.
            case MSG_GROUP_MOVE_PIC:
                if (msg.arg1 == 0) {
                    Intent intent = new Intent();
                    Bundle args = new Bundle();
                    GroupThdLevelDetailActivity.putArgs(args, 3, albumDst, albumSrc, null, null, pendingItems);

                    SparseIntArray types = new SparseIntArray();
                    types.put(4, 0);
                    types.put(2, 0);
                    ListItemConverter.countByType(types, pendingItems);
                    albumDst.photoCount += types.get(2);
                    albumDst.videoCount += types.get(4);
                    if (albumDst.coverItem == null && CollectionUtils.isNotEmpty(pendingItems)) {
                        albumDst.coverItem = pendingItems.get(0);
                    }
                    intent.putExtras(args);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    EventBus.getDefault().post(new ItemGroup(2, albumDst));
                    syncAlbumItems(albumDst, pendingItems);
                    getActivity().finish();
                } else {
                    showBubbleFail(R.string.group_thd_level_album_move_photo_fail);
                }
                break;
            case MSG_SET_ALBUM_COVER:
                onSetCoverResult(msg.arg1 == 0, true);
                break;
            // Items moved on opening a type 7 page: the timeline is synced, the album reloaded, a
            // missing cover filled from the first moved item, and two ItemGroup events posted.
            case MSG_GROUP_WHILE_MOVE_PIC:
                if (msg.arg1 == 0) {
                    showBubbleSucc(R.string.operate_file_in_succ);
                    syncAlbumItems(albumSrc, selectedItems2);
                    reloadAlbumById(albumSrc.id);
                    if (albumSrc.coverItem == null && CollectionUtils.isNotEmpty(selectedItems2)) {
                        albumSrc.coverItem = selectedItems2.get(0);
                    }
                    EventBus.getDefault().post(new ItemGroup(2, albumSrc));
                    EventBus.getDefault().post(new ItemGroup(4, albumSrc));
                } else {
                    showBubbleFail(R.string.group_thd_level_album_move_photo_fail);
                }
                break;
            // On success the field, albumSrc and the collapsed title all take the server's name
            // and the album's items are relabelled; on failure the server's error text is shown.
            case MSG_RENAME_ALBUM:
                meta = (PackMap) msg.obj;
                if (msg.arg1 == 0) {
                    String newName = (String) meta.get("com.qq.qcloud.extra.RESULT");
                    albumNameEdit.setText(newName);
                    albumSrc.setName(newName);
                    lastTitle = newName;
                    showBubbleSucc(R.string.operate_file_in_succ);
                    syncAlbumItems(albumSrc, contentAdapter.getAllItems());
                    EventBus.getDefault().post(new ItemGroup(2, albumSrc));
                } else {
                    String errorMsg = (String) meta.get("com.qq.qcloud.extra.ERROR_MSG");
                    showBubbleFail(errorMsg);
                }
                break;
            case MSG_MOVE_FILES:
                meta = (PackMap) msg.obj;
                if (msg.arg1 == 0) {
                    // Without checked items the handler returns before syncing or reloading.
                    List<ListItems.CommonItem> items = getCheckedItems();
                    if (CollectionUtils.isEmpty(items)) {
                        return;
                    }
                    syncAlbumItems(AlbumCache.getCurrentGalleryItem(), items);
                    reloadAlbumById(albumSrc.id);
                    refreshTitleBarState();
                    EventBus.getDefault().post(new ItemGroup(4, albumSrc));
                } else {
                    String errorMsg = (String) meta.get("com.qq.qcloud.extra.ERROR_MSG");
                    showBubbleFail(errorMsg);
                }
                break;
            case MSG_MOVE_ITEM_FROM_FACE:
                if (msg.arg1 == 0) {
                    FaceBatchRetBean rtnData = (FaceBatchRetBean) ((PackMap) msg.obj).get("com.qq.qcloud.extra.RESULT");
                    applyFaceBatchResult(rtnData);
                } else {
                    showBubbleFail(R.string.group_remove_from_face_failed);
                }
                break;
            // Debounced timeline reload: video and type 8 pages rebuild their groups, album pages
            // reload items, counts and header, and other pages ignore it.
            case MSG_RELOAD_DATA:
                if (pageType != 3 && pageType != 7) {
                    if (pageType == 1) {
                        loadVideoBuckets();
                    } else if (pageType == 8) {
                        loadAllAlbums();
                    }
                } else {
                    reloadAlbumItems();
                    updateAlbumCategoryCounts();
                    updateAlbumHeader();
                }
                break;
            // The deleted ids from the result are broadcast before the screen closes.
            case MSG_DELETE_ALBUM:
                meta = (PackMap) msg.obj;
                if (msg.arg1 == 0) {
                    final List idList = (List) meta.get("com.qq.qcloud.filesystem.GROUPKEY");
                    EventBus.getDefault().post(new ItemGroup(1, idList));
                    if (startForResult) {
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    getActivity().finish();
                } else {
                    showBubbleFail(getString(R.string.group_delete_album_failed));
                }
                break;
            case MSG_CHANGE_COVER_LATER:
                setCoverFromItem();
                break;
            default:
                break;
        }
    }

    /**
     * On success the candidate becomes albumSrc's cover and the header reloads; toast controls
     * whether a result bubble is shown.
     */
    public void onSetCoverResult(boolean isSucc, boolean toast) {
        if (isSucc) {
            albumSrc.coverItem = coverItem;
            if (toast) {
                showBubbleSucc(R.string.operate_file_in_succ);
            }
            updateAlbumHeader();
            EventBus.getDefault().post(new ItemGroup(2, albumSrc));
        } else {
            if (toast) {
                showBubbleFail(R.string.group_change_album_name_failed);
            }
        }
    }

    /**
     * In edit mode on types 0, 1, 3, 7 and 8 the right button text follows the selection:
     * clear-all when everything is selected, select-all otherwise.
     */
    public final void updateTitleBarWithSelect(int type, TitleConfig style, boolean setEditable, boolean setSelectable, boolean shouldUpdate, int selectedItemCount, boolean hasSelectAll) {
        updateTitleBar(type, style, setEditable, setSelectable, shouldUpdate, selectedItemCount);
        if (setEditable && (type == 0 || type == 1 || type == 3 || type == 8 || type == 7)) {
            if (hasSelectAll) {
                style.rightText = getString(R.string.clear_all_selected);
            } else {
                style.rightText = getString(R.string.selectAll_text);
            }
            applyTitleBarParams(style);
        }
    }

    /**
     * Rewrites the shared TitleConfig for a page type and applies it. setEditable means edit mode,
     * setSelectable cover mode and shouldUpdate rename mode; the checks run in that order, and
     * with none set most types reset the style. Types 3 and 7 always end with white text, the
     * white menu icon and mode index 0, whichever branch ran.
     */
    public final void updateTitleBar(int type, TitleConfig style, boolean setEditable, boolean setSelectable, boolean shouldUpdate, int selectedItemCount) {
        if (type == 0) {
            if (setEditable) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                style.leftTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.rightText = getString(R.string.selectAll_text);
                style.rightTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.menuStyle = 0;
            } else if (setSelectable) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                style.leftTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.title = getString(R.string.group_face_thd_level_change_cover);
                style.rightText = getString(R.string.complete_text);
                style.rightStyle = 0;
                style.menuStyle = 0;
            } else if (shouldUpdate) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                style.leftTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.title = getString(R.string.group_face_thd_level_change_name);
                style.rightText = getString(R.string.complete_text);
                style.rightStyle = 3;
                style.rightTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.menuStyle = 0;
            } else {
                style.reset();
            }
        } else if (type == 1) {
            style.title = getString(R.string.lib_video);
            if (setEditable) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                style.leftTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.rightText = getString(R.string.selectAll_text);
                style.rightTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.menuStyle = 0;
            } else {
                style.reset();
                style.menuStyle = 0;
            }
        } else if (type == 8) {
            if (setEditable) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                style.leftTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.rightText = getString(R.string.selectAll_text);
                style.rightTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.menuStyle = 0;
                style.title = getString(R.string.group_fst_level_title_edit);
            } else {
                style.reset();
                style.menuStyle = 0;
                style.title = getString(R.string.group_fst_level_recent_label);
            }
        } else if (type == 2) {
            if (tagBean != null) {
                style.title = tagBean.tagId;
            }
            style.rightStyle = 0;
            style.menuStyle = 0;
        } else if (type == 3) {
            if (setEditable) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                if (titleBarChanged) {
                    style.leftTextColor = ActionTitleBar.getDefaultTextColor(getContext());
                    style.rightTextColor = ActionTitleBar.getDefaultTextColor(getContext());
                } else {
                    style.leftTextColor = ActionTitleBar.getWhiteColor(getContext());
                    style.rightTextColor = ActionTitleBar.getWhiteColor(getContext());
                }
                style.rightText = getString(R.string.selectAll_text);
                style.menuStyle = 0;
            } else if (setSelectable) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                style.leftTextColor = ActionTitleBar.getWhiteColor(getContext());
                style.title = getString(R.string.group_thd_level_album_change_cover);
                style.rightText = getString(R.string.complete_text);
                if (selectedItemCount <= 0) {
                    style.rightTextColor = ActionTitleBar.getDisabledButtonColor(getContext());
                    style.rightStyle = 1;
                } else {
                    style.rightTextColor = ActionTitleBar.getWhiteColor(getContext());
                    style.rightStyle = 3;
                }
                style.menuStyle = 0;
            } else if (shouldUpdate) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                style.leftTextColor = ActionTitleBar.getWhiteColor(getContext());
                style.title = getString(R.string.group_thd_level_album_rename);
                style.titleStyle = 1;
                style.rightText = getString(R.string.complete_text);
                style.rightTextColor = ActionTitleBar.getWhiteColor(getContext());
                style.rightStyle = 3;
                style.menuStyle = 0;
            } else {
                style.reset();
                // The right button is active only when the album has rows.
                style.rightStyle = contentAdapter != null && contentAdapter.getCount() > 0 ? 3 : 1;
            }
        } else if (type == 4) {
            // Type 4 shows the selected count as its title and uses the left button as the
            // select-all toggle.
            style.backIconRes = 0;
            if (selectedItemCount <= 0) {
                style.title = getString(R.string.select_items_zero);
            } else {
                style.title = getString(R.string.select_items, selectedItemCount);
            }
            if (contentAdapter.isAllSelected()) {
                style.leftText = getString(R.string.clear_all_selected);
            } else {
                style.leftText = getString(R.string.selectAll_text);
            }
            style.leftTextColor = getContext().getResources().getColor(R.color.blue_button_title);
            style.leftStyle = 3;
            style.rightText = getString(R.string.cancel_text);
            style.rightTextColor = getContext().getResources().getColor(R.color.blue_button_title);
            style.rightStyle = 3;
            style.menuStyle = 0;
        } else if (type == 5) {
            style.rightText = getString(R.string.complete_text);
            style.rightTextColor = ActionTitleBar.getDlgButtonColor(getContext());
            style.menuStyle = 0;
        } else if (type == 6) {
            style.backIconRes = 0;
            style.leftText = getString(R.string.cancel_text);
            style.leftTextColor = ActionTitleBar.getDlgButtonColor(getContext());
            if (selectedItemCount <= 0) {
                style.title = getString(R.string.select_items_zero);
            } else {
                style.title = getString(R.string.select_items, selectedItemCount);
            }
            style.rightText = getString(R.string.complete_text);
            if (selectedItemCount <= 0) {
                style.rightTextColor = ActionTitleBar.getDisabledButtonColor(getContext());
                style.rightStyle = 1;
            } else {
                style.rightTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.rightStyle = 3;
            }
            style.menuStyle = 0;
        } else if (type == 7) {
            style.titleStyle = 0;
            if (setEditable) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                if (titleBarChanged) {
                    style.leftTextColor = ActionTitleBar.getDefaultTextColor(getContext());
                    style.rightTextColor = ActionTitleBar.getDefaultTextColor(getContext());
                } else {
                    style.leftTextColor = ActionTitleBar.getWhiteColor(getContext());
                    style.rightTextColor = ActionTitleBar.getWhiteColor(getContext());
                }
                style.rightText = getString(R.string.selectAll_text);
                style.menuStyle = 0;
            } else if (setSelectable) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                style.leftTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.title = getString(R.string.group_thd_level_album_change_cover);
                style.rightText = getString(R.string.complete_text);
                if (selectedItemCount <= 0) {
                    style.rightTextColor = ActionTitleBar.getDisabledButtonColor(getContext());
                    style.rightStyle = 1;
                } else {
                    style.rightTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                    style.rightStyle = 3;
                }
                style.menuStyle = 0;
            } else if (shouldUpdate) {
                style.backIconRes = 0;
                style.leftText = getString(R.string.cancel_text);
                style.leftTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.title = getString(R.string.group_thd_level_album_rename);
                style.titleStyle = 1;
                style.rightText = getString(R.string.complete_text);
                style.rightTextColor = ActionTitleBar.getDlgButtonColor(getContext());
                style.rightStyle = 3;
                style.menuStyle = 0;
            } else {
                style.reset();
            }
        }

        if (type == 3 || type == 7) {
            if (!setEditable && !shouldUpdate && !setSelectable) {
                style.backIconRes = R.drawable.icon_title_bar_back_group;
            }

            style.leftTextColor = getContext().getResources().getColor(R.color.white);
            style.rightTextColor = getContext().getResources().getColor(R.color.white);
            style.titleTextColor = getContext().getResources().getColor(R.color.white);
            style.menuIconRes = R.drawable.navbar_ic_white_more;
            setTitleBarIndex(0);
        }

        applyTitleBarParams(style);
    }

    /**
     * Changes are collapsed into one MSG_RELOAD_DATA sent 360 ms after the last change; ignored
     * while the fragment is not added.
     */
    @Override
    public void onTimelineChanged() {
        if (!isAdded()) {
            return;
        }
        Handler handler = getHandler();
        if (handler.hasMessages(MSG_RELOAD_DATA)) {
            handler.removeMessages(MSG_RELOAD_DATA);
        }
        handler.sendEmptyMessageDelayed(MSG_RELOAD_DATA, 360L);
    }

    public final void setTitleBarIndex(int index) {
        getRootTitleBarActivity().getTitleBar()
                .getAdapter().onModeChanged(index);
    }

    /**
     * Applies selection changes reported by another screen. Referrer 32 or 26 removes the listed
     * keys and refreshes album counts and header, and referrer 2 flips the listed items'
     * selection. An inactive fragment ignores it.
     */
    @Override
    public void refreshSelection(int refererPage, boolean hasSelectAll, List<String> selectedFiles) {
        super.refreshSelection(refererPage, hasSelectAll, selectedFiles);

        if (!isActive()) {
            return;
        }

        if (refererPage == 32 || refererPage == 26) {
            removeFaceItems(selectedFiles);
            updateAlbumCategoryCounts();
            updateAlbumHeader();
        } else if (refererPage == 2) {
            updateSelection(selectedFiles);
        }
    }

    /**
     * Null before the view and adapter are built.
     */
    @Override
    public List<ListItems.CommonItem> getCheckedItems() {
        if (contentAdapter == null) {
            return null;
        }
        return contentAdapter.getSelectedItems();
    }

    /**
     * Points the timeline's items with the given keys at the album by setting their id, and sets
     * the album name as groupLabel on those passed items that are FileItems. Items missing from
     * the timeline map are skipped.
     */
    public static void syncAlbumItems(ListItems.GalleryItem album, List<ListItems.CommonItem> items) {
        if (album == null || CollectionUtils.isEmpty(items)) return;
        Map<String, ListItems.CommonItem> photos = TimelineManager.getInstance().getItemMap();
        if (photos == null) return;
        for (ListItems.CommonItem file : items) {
            ListItems.CommonItem photo = photos.get(file.getKey());
            if (photo != null) {
                LogUtils.logDebug("fengyv", "GroupDetailFragment:" + photo.getName() + "," + album.getName() + "," + album.id);
                photo.id = album.id;
                if (file instanceof ListItems.FileItem) {
                    ((ListItems.FileItem) file).groupLabel = album.getName();
                }
            }
        }
    }

    public final void clearSelection() {
        contentAdapter.clearSelection();
        contentAdapter.notifyDataSetChanged();
        updateTitleBarWithSelect(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, contentAdapter == null ? 0 : contentAdapter.getSelectedItems().size(), contentAdapter.isAllSelected());
    }

    /**
     * Calls the adapter's refresh before redrawing, then recomputes the title bar from the
     * resulting selection.
     */
    public final void selectAll() {
        contentAdapter.refresh();
        contentAdapter.notifyDataSetChanged();
        updateTitleBarWithSelect(pageType, titleBarStyle, editMode, inSelectMode, inRenameMode, contentAdapter == null ? 0 : contentAdapter.getSelectedItems().size(), contentAdapter.isAllSelected());
    }

    /**
     * An empty response leaves the display as it is.
     */
    public final void refreshItems(List<ListItems.CommonItem> items) {
        if (CollectionUtils.isEmpty(items)) return;
        loadItemsIntoState(items);
        List<DataSourceGroups.DateGroup> groups = faceItemsForDisplay();
        contentAdapter.setGroups(filterItemsForDisplay(groups));
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Groups videos by their durationBucket key; each item must be a VideoItem. Returns null for
     * empty input.
     */
    public final SparseArray<List<ListItems.CommonItem>> groupByVideoDuration(List<ListItems.CommonItem> videos) {
        if (CollectionUtils.isEmpty(videos)) {
            return null;
        }
        SparseArray<List<ListItems.CommonItem>> buckets = new SparseArray<>();
        for (ListItems.CommonItem i : videos) {
            ListItems.VideoItem video = (ListItems.VideoItem) i;
            int key = durationBucket(video);
            List<ListItems.CommonItem> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(video);
        }
        return buckets;
    }

    /**
     * Copies the date group once per duration bucket and fills each copy with that bucket's
     * videos. A group holding 30-second, 5-minute and 20-minute videos yields copies under keys 2,
     * 4 and 8 with one video each, while a group without items yields none.
     */
    public final SparseArray<DataSourceGroups.DateGroup> splitByVideoDuration(DataSourceGroups.DateGroup date) {
        SparseArray<List<ListItems.CommonItem>> buckets = groupByVideoDuration(date.items);
        int size = buckets == null ? 0 : buckets.size();
        SparseArray<DataSourceGroups.DateGroup> groups = new SparseArray<>();
        // each duration bucket gets its own copy of the date group
        for (int i = 0; i < size; i++) {
            DataSourceGroups.DateGroup g = date.copy();
            g.items.clear();
            g.items.addAll(buckets.valueAt(i));
            groups.put(buckets.keyAt(i), g);
        }
        return groups;
    }

    /**
     * Bridges service callbacks to the fragment's handler: each outcome is posted with messageWhat
     * as the code, result as arg1 and the PackMap as obj, so handleMsg runs on the handler's
     * thread. The target is held by the base class.
     */
    public static class ResultCallback extends WeakResultCallback<GroupDetailFragment> {

        /**
         * handleMsg case that this request's result runs.
         */
        public int messageWhat;

        public ResultCallback(GroupDetailFragment target, int messageWhat) {
            super(target);
            this.messageWhat = messageWhat;
        }

        @Override
        public void onReceiveResult(GroupDetailFragment target, int result, PackMap meta) {
            Handler handler = target.getHandler();
            handler.sendMessage(handler.obtainMessage(messageWhat, result, 0, meta));
        }
    }
}
