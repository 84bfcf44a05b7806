/*
 * Presents the recent-feeds list: a CursorLoader reads joined rows for the current user, the rows
 * are grouped into Feed objects, and each group collects file, folder, note and share-link items.
 * Every list sent to the view is a copy of the loaded feeds plus, when enabled, one extra memory
 * feed built from the timeline, sorted by feedOrder. loadFeeds asks the file system service to
 * sync feeds from the server, then reloads from the database through the same loader. Bus events,
 * timeline changes and resume trigger reloads, and pendingFeeds holds the feeds that detail,
 * delete and batch operations act on. The constructor registers with the event bus and destroy
 * undoes that registration and the timeline listener.
 */
package torlavel;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.secret.PwdSettingActivity;
import com.qq.qcloud.adapter.ListItems.AudioItem;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.DocumentItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.adapter.ListItems.TencentDocumentItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.framework.content.CloudAlbumFragment;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.helper.TorlaVelCache;
import com.qq.qcloud.meta.datasource.CategoryTypeMap;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.model.recent.Feed;
import com.qq.qcloud.model.recent.FeedDetail;
import com.qq.qcloud.model.recent.RecentShareItem;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.MemoryYearHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.FileSystemServiceHelper;
import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.bus.EventBus;
import app.cache.OfflineListener;
import pay.PayDoneEvent;
import app.event.RecentPushedEvent;
import app.thread.IoUtil;
import load.LoadManager;
import app.recent.TorlaVelFragment;
import app.result.FeedItemsResult;
import app.settings.AppConfig;
import app.thread.ThreadUtil2;
import mirezo.TorlaVelHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * Serves as the callbacks for loader id 0 and as a timeline listener, so an instance must be torn
 * down with destroy once its fragment is gone.
 */
public class TorlaVelPresenter implements LoaderManager.LoaderCallbacks<Cursor>, TimelineManager.ChangeListener {

    /**
     * Orders feeds newest first: by time (modify_time), then createTime, both descending; e.g.
     * times 5 and 3 put the time-5 feed first, and equal times fall through to createTime.
     */
    public static Comparator feedOrder = new Comparator<Feed>() {
        @Override
        public int compare(Feed o1, Feed o2) {
            if (o1.time > o2.time) {
                return -1;
            } else if (o1.time < o2.time) {
                return 1;
            } else if (o1.createTime > o2.createTime) {
                return -1;
            } else if (o1.createTime < o2.createTime) {
                return 1;
            } else if (!o1.isTypeTwo() && o2.isTypeTwo()) {
                return -1;
            } else if (o1.isTypeTwo() && !o2.isTypeTwo()) {
                return 1;
            } else if (!TextUtils.isEmpty(o1.feedId) && TextUtils.isEmpty(o2.feedId)) {
                return -1;
            } else if (TextUtils.isEmpty(o1.feedId) && !TextUtils.isEmpty(o2.feedId)) {
                return 1;
            } else if (!TextUtils.isEmpty(o1.feedId)) {
                // Last tie-break is the feed id's hash, larger first; two different ids with the
                // same hash compare as equal.
                if (o1.feedId.hashCode() > o2.feedId.hashCode()) {
                    return -1;
                } else if (o1.feedId.hashCode() < o2.feedId.hashCode()) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return 0;
        }
    };

    /**
     * Supplied by the constructor; a null manager makes startLoader log and return and makes
     * destroyLoader do nothing.
     */
    public LoaderManager loaderManager;
    /**
     * Assigned only in onCreateLoader, so it stays null until initLoader has created loader id 0.
     */
    public CursorLoader cursorLoader;

    public TorlaVelFragment view;
    /**
     * Feeds built from the last loader result, without the memory feed; getFeeds copies this list
     * before adding to it.
     */
    public List<Feed> feeds;
    /**
     * Working set filled by addFeed, addFeeds and the replace methods; loadFeedDetails and
     * getVisibleFeeds read it.
     */
    public ArrayList<Feed> pendingFeeds;
    public int loadFeedCount = 50; //默认加载50个，forbid初始值为0
    public int loadMode;// 刷新加载
    /**
     * Set by loadFeeds and cleared in its service callback, so a second call while a sync is
     * running is dropped.
     */
    public boolean loading;
    /**
     * Together with callback, makes the first loader result, even a null one, resume the waiting
     * load exactly once.
     */
    public boolean firstLoad = true;
    public LoadManager.LoadResult callback;
    /**
     * The memory feed built from the timeline; fillFeedList rebuilds it when outdated or forced,
     * and destroy clears it.
     */
    public Feed currentFeed;

    /**
     * Copy of the album-memory preference; fillFeedList adds the memory feed only while this is
     * true.
     */
    public boolean shouldShow;

    /**
     * Column order fixes the indexes read in buildFeedsFromCursor, buildCommonItem,
     * buildShareLinkItem and addItemsToFeed, so adding or moving an entry shifts every index after
     * it.
     */
    public interface Columns {
        String[] PROJECTION = new String[]{
                "recents._id",
                "feed_detail._id",

                "recents.feed_id",
                "recents.day_id",
                "recents.version",
                "recents.feed_type",
                "recents.create_time",
                "recents.modify_time",
                "recents.source",
                "recents.feed_desc",
                "recents.file_total_num",
                "recents.file_pic_num",
                "recents.file_video_num",
                "recents.note_total_num",
                "recents.dir_total_num",
                "recents.has_more",
                "recents.max_show_num",

                "feed_detail.pdir_name",

                "work_basic_meta_big.category_key",
                "work_basic_meta_big._id",

                "work_basic_meta_big.cloud_key",
                "work_basic_meta_big.parent_key",

                "work_basic_meta_big.favorite",
                "work_basic_meta_big.favorite_time",

                "work_basic_meta_big.name",
                "work_basic_meta_big.modify_time",
                "work_basic_meta_big.size",
                "work_basic_meta_big.version",
                "work_basic_meta_big.md5",
                "work_basic_meta_big.sha",
                "work_basic_meta_big.cover_thumb",
                "work_basic_meta_big.duration",

                "work_basic_meta_big.cover_thumb",

                "work_note_extra.summary",
                "work_note_extra.icon_url",
                "work_note_extra.content_type",
                "work_note_extra.content_sub_type",
                "work_note_extra.dirty",
                "work_note_extra.has_attach",
                "work_note_extra.group_id",

                "feed_share_link.key",
                "feed_share_link.type",
                "feed_share_link.result",
                "feed_share_link.create_time",
                "feed_share_link.name",
                "feed_share_link.raw_url",
                "feed_share_link.short_url",
                "feed_share_link.thumb_url",
                "feed_share_link.icon_url",
                "feed_share_link.down_count",
                "feed_share_link.view_count",
                "feed_share_link.store_count",
                "feed_share_link.dir_count",
                "feed_share_link.file_count",
                "feed_share_link.share_pwd",
                "feed_share_link.store_flag",

                "LOCALIZED_TABLE.file_id",

                "work_basic_meta_big.tencent_doc_is",
                "work_basic_meta_big.tencent_doc_id",
                "work_basic_meta_big.tencent_doc_type",
                "work_basic_meta_big.tencent_doc_title",
                "work_basic_meta_big.tencent_doc_is_creator"
        };
    }

    /**
     * Keeps the view, loader manager and one-shot start callback, then subscribes to the bus so
     * the handlers below receive events.
     */
    public TorlaVelPresenter(TorlaVelFragment view, LoaderManager manager, LoadManager.LoadResult callback) {
        this.view = view;
        this.loaderManager = manager;
        this.callback = callback;

        feeds = new ArrayList<>();
        pendingFeeds = new ArrayList<>();

        EventBus.getInstance().register(this);

        shouldShow = PreferenceUtil.isAlbumMemoryOpen();
    }

    /**
     * The timeline listener is added only once the album data source reports it was created.
     */
    @Subscribe(EventMode.MAIN)
    private void handleAlbumDataSourceCreatedEvent(CloudAlbumFragment.InitEvent event) {
        TimelineManager.getInstance().addChangeListener(this);
    }

    @Subscribe(EventMode.MAIN)
    private void handleFinishTaskEvent(OfflineListener.OfflineIdleEvent event) {
        if (null == view) {
            return;
        }
        if (view.isListReady()) {
            // A daemon timer waits 2000 ms after the offline-idle event, then syncs with mode 3.
            Timer temp = new Timer(true);
            temp.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadFeeds(3);
                }
            }, 2000);
        }
    }

    @Subscribe(EventMode.MAIN)
    private void handleRecentPushed(RecentPushedEvent event) {
        if (view == null) {
            return;
        }
        if (view.isListReady()) {
            loadFeeds(3);
        }
    }

    @Subscribe(EventMode.MAIN)
    private void handleSecretBoxCreateEvent(PwdSettingActivity.SetPwdEvent event) {
        // Only request type 2 loads the pending feeds' details; any other type is ignored.
        if (event.requestType != 2) {
            return;
        }

        loadFeedDetails(26);
    }

    @Subscribe(EventMode.MAIN)
    private void handleUpdateNewcomerBtnState(PayDoneEvent event) {
        // After a payment, user info is queried again and the newcomer button is refreshed only
        // when the query returns 0 and the view is still active.
        ServiceActions.queryUserInfo(new WeakResultCallback<TorlaVelPresenter>(this) {
            @Override
            public void onReceiveResult(TorlaVelPresenter target, int resultCode, PackMap data) {
                if (resultCode != 0) {
                    return;
                }

                if (view != null && view.isActive()) {
                    view.updateNewcomerVisibility();
                }
            }
        }, false);
    }

    /**
     * Dropped when the view is null or inactive, so callers can call it without checking.
     */
    public final void pushFeedsToView(List<Feed> feeds) {
        if (view != null && view.isActive()) {
            view.sendFirstPage(feeds);
        }
    }

    /**
     * 完全更新本地feed
     */
    public void refreshAll() {
        // Clears the cache and rebuilds currentFeed from the timeline; nothing is pushed to the
        // view here.
        TorlaVelCache.clearCache();
        loadCurrentFeed();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        LogUtils.logDebug("TorlaVelPresenter", "onLoadFinished,loader=" + loader + ",data=" + cursor
                + ",size=" + (cursor == null ? "null" : cursor.getCount())
                + ",cursor is close: " + (cursor == null ? "null" : cursor.isClosed()));

        // The first result, whatever it holds, lets the start callback proceed and then releases
        // it.
        if (firstLoad) {
            LogUtils.logDebug("TestStartingSpeed", "TorlaVelFragmentFirstLoadTime:" + System.currentTimeMillis());

            firstLoad = false;
            if (callback != null) {
                callback.proceed();
                callback = null;
            }
        }

        // A null or closed cursor leaves feeds and the view unchanged.
        if (cursor == null || cursor.isClosed()) {
            return;
        }

        // An empty result still pushes a list, which can contain only the memory feed.
        if (cursor.getCount() == 0) {
            feeds.clear();
            updateFeeds(feeds);
        } else {
            // The cursor is closed even if building throws, since every row has already been read
            // by then.
            try {
                buildFeedsFromCursor(cursor);
            } finally {
                IoUtil.closeQuietly(cursor);
            }
        }
    }

    public void onResume() {
        // The preference is read again first because fillFeedList checks shouldShow when it
        // rebuilds the list.
        shouldShow = PreferenceUtil.isAlbumMemoryOpen();
        refreshFeeds(false);
    }

    public void destroy() {
        // The loader is destroyed before the feeds are cleared, then the listener and bus
        // registrations are removed.
        destroyLoader();
        feeds.clear();

        currentFeed = null;

        TimelineManager.getInstance().removeChangeListener(this);

        EventBus.getInstance().unregister(this);
    }

    public void destroyLoader() {
        if (loaderManager == null) {
            return;
        }
        // Id 0 is the same id used by initLoader in startLoader.
        loaderManager.destroyLoader(0);
    }

    public final void sendFeedsToView(final TorlaVelFragment view, final long timestamp, final int loadMode) {
        // Mode 1 pages further, e.g. 50 becomes 100; mode 2 resets to 50; any other mode only
        // raises a count below 50 to 50.
        if (loadMode == 1) {
            loadFeedCount += 50;
        } else {
            if (loadMode == 2) {
                loadFeedCount = 50;
            }

            if (loadFeedCount < 50) {
                loadFeedCount = 50;
            }
        }

        LogUtils.logDebug("TorlaVelPresenter", "sendLoadFeedFromDbToFragment,mLoadFeedCount=" + loadFeedCount);

        // The loader is started from a ThreadUtil2 task instead of directly in this call.
        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                startLoader(loadFeedCount);
            }
        });
    }

    public void setLoadFeedCount(int count) {
        // Clamps to at least 50, e.g. 30 becomes 50 and 120 stays 120.
        if (count < 50) {
            loadFeedCount = 50;
        } else {
            loadFeedCount = count;
        }
    }

    public void startLoader(int loadCount) {
        // initLoader calls back into onCreateLoader for a new id, which assigns cursorLoader.
        if (cursorLoader == null) {
            if (loaderManager == null) {
                LogUtils.logWarn("TorlaVelPresenter", "no load manager to init loader!");
                return;
            } else {
                loaderManager.initLoader(0, null, this);
            }
        }

        // Still null means initLoader did not create a loader through onCreateLoader, so there is
        // nothing to start.
        if (null == cursorLoader) {
            return;
        }

        // A loader that is already started must be forced to query again; a stopped one is simply
        // started.
        if (cursorLoader.isStarted()) {
            cursorLoader.forceLoad();
        } else {
            cursorLoader.startLoading();
        }
    }

    /**
     * Rows arrive one per item, and all rows of a feed share its feed_id; a new Feed starts
     * whenever the id differs from the previous row's.
     */
    public final void buildFeedsFromCursor(Cursor cursor) {
        ArrayList<Feed> feeds = new ArrayList<>();
        Feed feed = null;
        String feedId = "";
        String tmpFeedId;

        if (null == cursor) {
            return;
        }

        // 列下标对应 Columns.PROJECTION
        while (cursor.moveToNext()) {
            // 过滤非法数据
            if ((cursor.isNull(20)
                    || TextUtils.isEmpty(cursor.getString(20)))
                    && (cursor.isNull(40)
                    ||
                    TextUtils.isEmpty(cursor.getString(40)))) {
                // A row with neither a cloud key (column 20) nor a share key (column 40) carries
                // no item and is skipped.
                continue;
            }

            // Rows of one feed must be adjacent: ids A, A, B give two feeds, but A, B, A give
            // three, with A appearing twice.
            tmpFeedId = cursor.getString(2);
            if (tmpFeedId.equals(feedId)) {
                // 处理item数据
                addItemsToFeed(feed, cursor);
            } else {
                // 处理feed数据
                feedId = tmpFeedId;
                // The feed-level fields are taken from the first row of each group; later rows
                // only add items.
                feed = new Feed();
                feed.feedId = feedId;
                feed.dayId = cursor.getLong(3);
                // has_more equal to 1 marks a feed whose full item list must be fetched from the
                // service in loadFeedDetails.
                feed.hasMore = cursor.getInt(15) == 1;
                feed.version = cursor.getString(4);
                feed.feedType = cursor.getString(5);
                feed.createTime = cursor.getLong(6);
                feed.time = cursor.getLong(7);


                feed.source = cursor.getString(8);
                feed.subtitle = cursor.getString(9);

                feed.dirTotalNum = cursor.getInt(14);
                feed.fileTotalNum = cursor.getInt(10);
                feed.noteTotalNum = cursor.getInt(13);
                feed.filePicNum = cursor.getInt(11);
                feed.fileVideoNum = cursor.getInt(12);
                feed.maxShowNum = cursor.getInt(16);
                feed.detail = new FeedDetail();
                feed.detail.dirItems = new ArrayList<>();
                feed.detail.fileItems = new ArrayList<>();

                addItemsToFeed(feed, cursor);
                feeds.add(feed);
            }
        }

        // rebuildItems runs only after every row is read, so each feed sees all of its items.
        for (Feed ifeed : feeds) {
            ifeed.rebuildItems();
        }
        // Replaces the feeds field with this new list and pushes it to the view.
        updateFeeds(feeds);
    }

    /**
     * 刷新全部Feeds
     */
    public void refreshFeeds(boolean isForce) {
        // 更新Feeds列表
        pushFeedsToView(getFeeds(0, isForce));
    }

    public void addFeed(Feed feed) {
        if (null == feed) {
            return;
        }
        // A null feed is ignored, so pendingFeeds holds no null entries from this path.
        pendingFeeds.add(feed);
    }

    public void addFeeds(List<Feed> feeds) {
        pendingFeeds.addAll(feeds);
    }

    /**
     * Collects every item of the pending feeds and hands them to the view with dataType, which is
     * passed through unchanged.
     */
    public void loadFeedDetails(final int dataType) {
        if (view == null) {
            return;
        }
        final List<CommonItem> allInnerItems = new ArrayList<>();


        final List<Feed> twoItems = new ArrayList<>();

        // Feeds with hasMore lack some rows locally, so their items must come from the service.
        for (Feed feed : pendingFeeds) {
            if (feed.hasMore) {
                twoItems.add(feed);
            }
        }

        view.showLoadingDialog(view.getString(R.string.cloud_loading_data));

        // The service request is made for the first hasMore feed only; its items are combined with
        // the local items of feeds without hasMore.
        if (twoItems.size() >= 1) {
            FileSystemServiceHelper.getFeedSimpleItems(
                    twoItems.get(0).feedId,
                    new WeakResultCallback<TorlaVelFragment>(view) {
                        @Override
                        public void onReceiveResult(TorlaVelFragment target, int resultCode, PackMap data) {
                            if (resultCode == 0) {
                                // On success the extra under "com.qq.qcloud.extra.RESULT" is read
                                // as a FeedItemsResult holding that feed's item list.
                                FeedItemsResult itemList = (FeedItemsResult) data.get(
                                        "com.qq.qcloud.extra.RESULT");

                                allInnerItems.addAll(itemList.getItems());
                                for (Feed feed : pendingFeeds) {
                                    if (feed.hasMore) {
                                        continue;
                                    }
                                    allInnerItems.addAll(feed.getAllItems());
                                }

                                view.onLoadResult(true, pendingFeeds, allInnerItems, dataType);
                            } else {
                                // On failure the view gets false and a null item list, with the
                                // same pending feeds.
                                view.onLoadResult(false, pendingFeeds, null, dataType);
                            }
                        }
                    });
        } else {
            // With no hasMore feed, everything is local and the result is reported at once without
            // a service call.
            for (Feed feed : pendingFeeds) {
                allInnerItems.addAll(feed.getAllItems());
            }
            view.onLoadResult(true, pendingFeeds, allInnerItems, dataType);
        }
    }

    /**
     * Deletes feeds by id on the server for the view's user, then reports the outcome with a
     * rebuilt list.
     */
    public void deleteFeeds(final List<Feed> feeds) {
        ArrayList<String> ids = new ArrayList<>();
        for (Feed feed : feeds) {
            ids.add(feed.feedId);
        }

        FileSystemServiceHelper.batchDeleteFeed(ids, view.getUin(), new WeakResultCallback<TorlaVelFragment>(view) {
            @Override
            public void onReceiveResult(TorlaVelFragment target, int resultCode, PackMap data) {
                // Result code 0 is success with an empty message; any other code reports the
                // operate-failed string.
                if (resultCode == 0) {
                    reportOperateResult(true, "", feeds);
                } else {
                    String errorMsg = target.getString(R.string.operate_file_in_failed);
                    reportOperateResult(false, errorMsg, feeds);
                }
            }
        });
    }

    /** The feeds ticked in the view's list; none before the list is built. */
    public ArrayList<Feed> getSelectedFeeds() {
        if (view == null || view.feedAdapter == null) {
            return new ArrayList<>();
        }
        // A new list is returned, so callers can change it without touching the adapter's
        // selection.
        return new ArrayList<>(view.feedAdapter.getSelectedFeeds());
    }

    /** Unticks every feed in the view's list. */
    public void resetSelection() {
        if (view != null && view.feedAdapter != null) {
            view.feedAdapter.deselectAll();
        }
    }

    /** Hiding takes the feeds off the recent list on the server, the way deleteFeeds does. */
    public void hideFeeds(ArrayList<Feed> feeds) {
        deleteFeeds(feeds);
    }

    /** Runs the operation picked from the bar on the files of the ticked feeds. */
    public void performOperation(int operationId) {
        List<CommonItem> items = new ArrayList<>();
        // Flattens the common items of every ticked feed, skipping feeds whose getCommonItems is
        // null.
        for (Feed feed : getSelectedFeeds()) {
            if (feed.getCommonItems() != null) {
                items.addAll(feed.getCommonItems());
            }
        }
        view.performBatchAction(items, operationId);
    }

    /**
     * Clears before adding, so pendingFeeds afterwards holds exactly the given feeds.
     */
    public void replaceFeeds(List<Feed> feeds) {
        clearPendingFeeds();
        addFeeds(feeds);
    }

    public void replaceFeed(Feed feed) {
        clearPendingFeeds();
        addFeed(feed);
    }

    public void clearPendingFeeds() {
        pendingFeeds.clear();
    }

    public void updateFeeds(List<Feed> feeds) {
        // A loadMode of 1 fills the memory feed with its file items (getFeeds mode 1 is passed on
        // to fillFeedList, where only mode 1 loads files).
        final boolean shouldFillFileList = loadMode == 1;
        // The list is stored as is, not copied; buildFeedsFromCursor passes a fresh list each
        // time.
        this.feeds = feeds;

        // Mode 1 loads the memory feed's file items; mode 3 adds it without loading them.
        List<Feed> fillfeeds = shouldFillFileList ? getFeeds(1, false) : getFeeds(3, false);
        if (view != null && view.isActive()) {
            pushFeedsToView(fillfeeds);
        }
    }

    /**
     * Builds one item from a row: category_key (column 18) picks the subclass and its extra
     * columns, then the common columns are set.
     */
    public final CommonItem buildCommonItem(Cursor cursor) {
        CommonItem commonItem = null;
        long categoryKey = cursor.getLong(18);

        //优先使用腾讯文档字段来判定文件类型
        boolean isTencentDoc = cursor.getInt(57) == 1;

        // Note rows read their fields from the work_note_extra columns 33 to 39.
        if (categoryKey == Category.CategoryKey.NOTE.getKey()) {
            NoteItem item = new NoteItem();
            commonItem = item;

            item.summary = cursor.getString(33);
            item.iconUrl = cursor.getString(34);
            item.contentType = cursor.getInt(35);
            item.contentSubType = cursor.getInt(36);
            item.dirty = cursor.getInt(37);
            item.hasAttach = cursor.getInt(38) == 1;
            item.groupId = cursor.getInt(39);
        } else if (categoryKey == Category.CategoryKey.DIR.getKey()) {
            DirItem item = new DirItem();
            commonItem = item;
        } else if (categoryKey == Category.CategoryKey.VIDEO.getKey()) {
            VideoItem item = new VideoItem();
            commonItem = item;

            // Videos take the cover from column 30 and photos from column 32; both are cover_thumb
            // columns in the projection.
            item.setCoverThumb(cursor.getString(30));
            item.setMd5(cursor.getString(28));
            item.setSha(cursor.getString(29));
            // The sha is lowercased whenever it is non-empty, here and in each other branch, so
            // every item stores it the same way.
            if (!TextUtils.isEmpty(item.getSha())) {
                // 统一转为小写
                item.setSha(item.getSha().toLowerCase());
            }
            item.setSize(cursor.getLong(26));

            item.setDuration(cursor.getLong(31));
        } else if (categoryKey == Category.CategoryKey.PHOTO.getKey()) {
            ImageItem item = new ImageItem();
            commonItem = item;

            item.setSize(cursor.getLong(26));
            item.setMd5(cursor.getString(28));
            item.setSha(cursor.getString(29));
            if (!TextUtils.isEmpty(item.getSha())) {
                // 统一转为小写
                item.setSha(item.getSha().toLowerCase());
            }

            // A null second cover column leaves the photo's cover unset.
            if (!cursor.isNull(32)) {
                item.setCoverThumb(cursor.getString(32));
            }
        } else if (categoryKey == Category.CategoryKey.AUDIO.getKey()) {
            AudioItem item = new AudioItem();
            commonItem = item;

            item.setMd5(cursor.getString(28));
            item.setSha(cursor.getString(29));
            if (!TextUtils.isEmpty(item.getSha())) {
                // 统一转为小写
                item.setSha(item.getSha().toLowerCase());
            }

            item.setSize(cursor.getLong(26));
        } else if (categoryKey == Category.CategoryKey.DOC.getKey()) {
            DocumentItem item;

            // A document row whose column 57 is 1 becomes a TencentDocumentItem with the doc
            // fields from columns 58 to 61.
            if (isTencentDoc) {
                final TencentDocumentItem tencentDocumentItem = new TencentDocumentItem();
                item = tencentDocumentItem;
                tencentDocumentItem.setDocId(cursor.getString(58));
                tencentDocumentItem.setDocType(cursor.getInt(59));
                tencentDocumentItem.setDocTitle(cursor.getString(60));
                tencentDocumentItem.setCreator(cursor.getInt(61) != 0);
            } else {
                item = new DocumentItem();
            }
            commonItem = item;

            item.setSize(cursor.getLong(26));
            item.setMd5(cursor.getString(28));
            item.setSha(cursor.getString(29));
            if (!TextUtils.isEmpty(item.getSha())) {
                // 统一转为小写
                item.setSha(item.getSha().toLowerCase());
            }
        } else {
            // Any other category key becomes a plain FileItem whose categoryType comes from
            // CategoryTypeMap using the key and the column 57 flag.
            FileItem item = new FileItem();
            commonItem = item;

            item.setSize(cursor.getLong(26));
            item.setMd5(cursor.getString(28));
            item.setSha(cursor.getString(29));
            if (!TextUtils.isEmpty(item.getSha())) {
                // 统一转为小写
                item.setSha(item.getSha().toLowerCase());
            }
            item.categoryType = CategoryTypeMap.typeOf(categoryKey, isTencentDoc);
        }


        // These common fields are set for every subclass after the branch, so each branch only
        // fills its own fields.
        commonItem.id = cursor.getLong(19);
        commonItem.setCloudKey(cursor.getString(20));
        commonItem.setParentKey(cursor.getString(21));
        commonItem.favorite = cursor.getShort(22) != 0;
        commonItem.favoriteTime = cursor.getLong(23);
        commonItem.setName(cursor.getString(24));
        commonItem.modifyTime = cursor.getLong(25);
        commonItem.version = cursor.getLong(27);
        commonItem.parentDirName = cursor.getString(17);

        // 类别未确定时重新计算
        if (commonItem.fileType == -1) {
            // A file type of -1 means the subclass set none, so it is detected from the item
            // itself.
            commonItem.setFileType(commonItem.detectFileType());
        }

        // When column 56 is null, cached keeps its default; otherwise it is true for a non-empty
        // local file id.
        if (!cursor.isNull(56)) {
            commonItem.cached = !TextUtils.isEmpty(cursor.getString(56));
        }

        return commonItem;
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The URI is built for the user current when the loader is created.
        Uri uri = FileSystemContract.Recents.getFeedMetaUri(VelneliaApplication.getInstance().getCurrentUin());
        // No selection, so every recent row for that user is read; "recents.modify_time" with no
        // direction sorts ascending.
        cursorLoader = new CursorLoader(VelneliaApplication.getInstance(), uri, Columns.PROJECTION, null, null,
                "recents.modify_time");
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        LogUtils.logWarn("TorlaVelPresenter", "loader reset!");
    }

    public int getLoadFeedCount() {
        return loadFeedCount;
    }

    public final ShareLinkItemBean buildShareLinkItem(Cursor cursor) {
        ShareLinkItemBean shareLink = new ShareLinkItemBean();
        // Reads columns 40 to 55, the feed_share_link part of the projection.
        shareLink.mShareKey = cursor.getString(40);
        shareLink.mType = cursor.getInt(41);
        shareLink.mResult = cursor.getInt(42);
        shareLink.mCreate = cursor.getInt(43);
        shareLink.mShareName = cursor.getString(44);
        shareLink.mRawUrl = cursor.getString(45);
        shareLink.mShortUrl = cursor.getString(46);
        shareLink.mThumbUrl = cursor.getString(47);
        shareLink.mIconUrl = cursor.getString(48);
        shareLink.mDownCount = cursor.getInt(49);
        shareLink.mViewCount = cursor.getInt(50);
        shareLink.mStoreCount = cursor.getInt(51);
        shareLink.mDirCount = cursor.getInt(52);
        shareLink.mFileCount = cursor.getInt(53);
        shareLink.mSharePwd = cursor.getString(54);
        shareLink.mStoreFlag = cursor.getInt(55);
        return shareLink;
    }

    public final void addItemsToFeed(Feed feed, Cursor cursor) {
        // Column 20 is the cloud key; when it is empty, column 40, the share key, decides whether
        // the row is a share.
        String categoryKey = cursor.isNull(20) ? null : cursor.getString(20);
        String shareKey = cursor.isNull(40) ? null : cursor.getString(40);

        if (!TextUtils.isEmpty(categoryKey)) {
            CommonItem item = buildCommonItem(cursor);
            // Items stop being added at maxShowNum, e.g. with 9 the tenth and later rows of the
            // feed are dropped; with 0 none are added.
            if (feed.detail.getItemCount() < feed.maxShowNum) {
                if (item.isDir()) {
                    // contains relies on the items' equals, so a row repeating an item already in
                    // the list adds nothing.
                    if (!feed.detail.dirItems.contains(item)) {
                        feed.detail.dirItems.add((DirItem) item);
                    }
                } else {
                    if (!feed.detail.fileItems.contains(item)) {
                        feed.detail.fileItems.add((FileItem) item);
                    }
                }
            }

        } else if (!TextUtils.isEmpty(shareKey)) {
            // 分享feed
            ShareLinkItemBean shareLink = buildShareLinkItem(cursor);
            RecentShareItem shareFeedItem = new RecentShareItem(feed, shareLink);

            // Share items are not limited by maxShowNum, only by the same duplicate check.
            if (!feed.detail.shareItems.contains(shareFeedItem)) {
                feed.detail.shareItems.add(shareFeedItem);
            }
        }
    }

    public void updateSortAndRefresh(final int type) {
        // Stores the given value as the memory feed's last hide, then rebuilds the list with mode
        // 0 and pushes it.
        VelneliaApplication.getInstance().setMemoryFeedLastHide(type);
        List<Feed> fillfeeds = getFeeds(0, false);
        pushFeedsToView(fillfeeds);
    }

    public ArrayList<Feed> getVisibleFeeds() {
        ArrayList<Feed> result = new ArrayList<>();
        for (Feed feed : pendingFeeds) {
            // The memory feed is never returned; its score is passed to updateSortAndRefresh
            // instead, and feeds without an id are also left out.
            if (feed.isMemoryFeed) {
                updateSortAndRefresh(feed.score);
            } else {
                if (!TextUtils.isEmpty(feed.feedId)) {
                    result.add(feed);
                }
            }
        }
        return result;
    }

    public final void loadCurrentFeed() {
        // Keeps the stored creation time only if it falls on today's day key; otherwise today's
        // time is used, without storing it.
        long memoryFeedCreateTime = VelneliaApplication.getInstance().getMemoryFeedCreateTime();

        int dayId = TimelineManager.dayKeyOf(memoryFeedCreateTime);
        long now = System.currentTimeMillis();
        if (TimelineManager.dayKeyOf(now) != dayId) {
            memoryFeedCreateTime = now;
            dayId = TimelineManager.dayKeyOf(now);
        }
        AppConfig.CalendarDate calendarDate = AppConfig.CalendarDate.fromMillis(memoryFeedCreateTime);
        // A non-zero festival type asks the timeline for grouped entries under that type.
        int groupDayId = MemoryYearHelper.getFestivalType(calendarDate);
        boolean isGrouped = (groupDayId != 0);
        currentFeed = TorlaVelHelper
                .createFeed(TimelineManager.getInstance().getMergedEntries(isGrouped, groupDayId, dayId), memoryFeedCreateTime);
    }

    public void loadFeeds(final int mode) {
        // Only one sync runs at a time; a call made while one is pending does nothing.
        if (this.loading) {
            return;
        }

        this.loading = true;
        this.loadMode = mode;

        // Mode 1 sends 1 to the service and every other mode sends 0, with a page of 50.
        FileSystemServiceHelper.listFeedByVersion(mode == 1 ? 1 : 0, 50, new WeakResultCallback<TorlaVelFragment>(view) {
            @Override
            public void onReceiveResult(TorlaVelFragment target, int resultCode, PackMap data) {
                // The flag is cleared before the target check, so a view that went away does not
                // block later syncs.
                loading = false;

                if (target == null || !target.isActive()) {
                    return;
                }
                // Code 0 reloads from the database and, for mode 1, tells the view the refresh is
                // done.
                if (resultCode == 0) {
                    sendFeedsToView(target, 0, mode);
                    if (mode == 1) {
                        target.sendRefreshDoneMessage();
                    }
                } else if (resultCode == 1) {
                    // Code 1 is reported to the view only in mode 0; other modes still reload from
                    // the database.
                    if (mode == 0) {
                        target.onOperateResult(resultCode, null);
                    } else {
                        sendFeedsToView(target, 0, mode);
                    }
                } else if (resultCode == 2) {
                    // Code 2 reloads and, for mode 1, asks the view to refresh again.
                    sendFeedsToView(target, 0, mode);
                    if (mode == 1) {
                        target.sendRefreshMessage();
                    }
                }
            }
        }, true);
    }

    /**
     * Works on a copy of feeds, so adding the memory feed and sorting never change the stored
     * list.
     */
    public List<Feed> getFeeds(int mode, boolean force) {
        List<Feed> result = new ArrayList<>();
        result.addAll(feeds);

        fillFeedList(result, force, mode);
        // Sorting after the fill places the memory feed among the others by its time.
        Collections.sort(result, feedOrder);

        return result;
    }

    public final void fillFeedList(List<Feed> result, boolean force, int mode) {
        // Until both image and video deduplication have finished, no memory feed is added.
        boolean isImageDeduplicateFinished = PreferenceUtil.isImageDeduplicateFinished();
        boolean isVideoDeduplicateFinished = PreferenceUtil.isVideoDeduplicateFinished();
        if (!isImageDeduplicateFinished || !isVideoDeduplicateFinished) {
            return;
        }

        long memoryFeedCreateTime = 0;
        List<DataSourceGroups.DateGroup> entries = null;
        // An outdated memory feed is moved to now and the new time is stored, so loadCurrentFeed
        // later uses the same day.
        if (TorlaVelHelper.isFeedOutdated(currentFeed)) {
            memoryFeedCreateTime = System.currentTimeMillis();
            VelneliaApplication.getInstance().setMemoryFeedCreateTime(memoryFeedCreateTime);
            int dayId = TimelineManager.dayKeyOf(memoryFeedCreateTime);
            AppConfig.CalendarDate calendarDate = AppConfig.CalendarDate.fromMillis(memoryFeedCreateTime);
            int groupDayId = MemoryYearHelper.getFestivalType(calendarDate);
            boolean isGrouped = (groupDayId != 0);
            entries = TimelineManager.getInstance().getMergedEntries(isGrouped, groupDayId, dayId);

        } else if (force && currentFeed != null) {
            // A forced refresh keeps the memory feed's own time and only reloads its entries for
            // that day.
            memoryFeedCreateTime = currentFeed.time;
            AppConfig.CalendarDate calendarDate = AppConfig.CalendarDate.fromMillis(memoryFeedCreateTime);
            int dayId = MemoryYearHelper.getFestivalType(calendarDate);
            boolean isGrouped = (dayId != 0);
            entries = TimelineManager.getInstance().getMergedEntries(isGrouped, dayId,
                    TimelineManager.dayKeyOf(memoryFeedCreateTime));
        }

        // The feed is created if missing, or else its time and entries are replaced, when outdated
        // or forced.
        if (TorlaVelHelper.isFeedOutdated(currentFeed) || force) {
            if (currentFeed == null) {
                currentFeed = TorlaVelHelper.createFeed(entries, memoryFeedCreateTime);
            } else {
                currentFeed.time = memoryFeedCreateTime;
                TorlaVelHelper.fillFeedEntries(currentFeed, entries);
            }
        }

        boolean shouldAdd = true;
        shouldAdd &= (currentFeed.getRecentItems().size() != 0);

        // The memory feed is added only if it has recent items, its score is below the limit and
        // the list does not already hold it.
        if (currentFeed != null && TorlaVelHelper.isBelowLimit(currentFeed.score) && shouldAdd && !result.contains(currentFeed)) {
            // Only mode 1 loads the file items, using the entries computed above.
            if (mode == 1) {
                currentFeed.loadFileItems(entries);
            }

            CommonItem sampleItem = currentFeed.getFirstFile();

            // A feed with no first file, or shouldShow being false, stays out of the list.
            if (sampleItem != null && shouldShow) {
                result.add(currentFeed);
            }
        }
    }

    public final void reportOperateResult(boolean isSuccess, String errorMsg, List<Feed> feeds) {
        // The list is rebuilt with mode 3 and sent with the feeds the operation acted on.
        List<Feed> ifeeds = getFeeds(3, false);
        if (view != null && view.isActive()) {
            view.sendResultMessage(isSuccess, errorMsg, ifeeds, feeds);
        }
    }

    @Override
    public void onTimelineChanged() {
        // Nothing is done until a memory feed has been built.
        if (currentFeed == null) {
            return;
        }

        // A memory feed that is current and already has a file ignores timeline changes.
        if (!(TorlaVelHelper.isFeedOutdated(currentFeed) || currentFeed.getFirstFile() == null)) {
            return;
        }

        int dayId = TimelineManager.dayKeyOf(System.currentTimeMillis());
        // Refreshes only when the timeline has entries for the feed's time and today's day key.
        if (!TimelineManager.getInstance().hasEntriesOn(currentFeed.time, dayId)) {
            return;
        }

        // Forcing makes fillFeedList reload the memory feed's entries before the list is pushed.
        refreshFeeds(true);
    }
}
