/*
 * Keeps a paged, in-memory list of share feeds for one shared directory and updates it as comments
 * are added or removed. loadMore and reload request pages through FileSystemServiceHelper.
 * ShareListCallback merges each page into items, stores the server version and finish flag, and
 * stamps group ownership onto every file and directory item. The comment callbacks change the
 * matching feed locally once the server confirms, then call onDataLoaded, which subclasses
 * implement. The loading flag is set before a page request and cleared when the list callback
 * finishes, which stops requests from overlapping.
 */
package app.share.datasource;

import com.qq.qcloud.adapter.ListItems;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;

import share3.ShareComment;
import share3.ShareFeed;
import share3.ShareOwner;
import share3.ShareReply;
import share3.ShareUser;

import event.EventBus;

import vapor.event.Subscribe;

public abstract class ShareDirDataSource
{
    /**
     * Empty marker event type, taken by the subscriber at the end of the class.
     */
    public static class DataChangedEvent {
    }

    /**
     * Handles one page of feeds; the data source arrives as the first argument of onReceiveResult.
     */
    public static class ShareListCallback extends WeakResultCallback<ShareDirDataSource>
    {
        public ShareListCallback(ShareDirDataSource cls)
        {
            super(cls);
        }

        @Override
        public void onReceiveResult(ShareDirDataSource dataSource, int retCode, PackMap result)
        {
            if (retCode == 0) {
                List<ShareFeed> list = (List<ShareFeed>) result.get("com.qq.qcloud.EXTRA_SHARE_FEED_LIST");
                // An empty serviceVersion marks a reload, so the list is replaced; otherwise the
                // page is appended. Example: reload clears the version, and a first page of 20
                // replaces items. A later loadMore page of 20 then grows the list to 40.
                if (TextUtils.isEmpty(dataSource.serviceVersion)) {
                    dataSource.items = new ArrayList();
                }
                dataSource.items.addAll(list);
                dataSource.serviceVersion = ((String)result.get("com.qq.qcloud.EXTRA_SHARE_SERVICE_VERSION"));
                // The stored version is sent with the next loadMore, and a true finish flag makes
                // later loadMore calls return early.
                dataSource.finishFlag = ((Boolean)result.get("com.qq.qcloud.EXTRA_FINISH_FLAG")).booleanValue();

                // Only items from the new page are stamped, since earlier pages were stamped when
                // they arrived.
                for (ShareFeed feed : list) {
                    for (ListItems.CommonItem item : feed.items) {
                        if (item.isDir()) {
                            dataSource.fillDirExtInfo((ListItems.DirItem)item);
                        } else {
                            dataSource.fillFileExtInfo((ListItems.FileItem)item);
                        }
                    }
                }

                dataSource.onDataLoaded(dataSource.items, retCode);
            } else {
                // On failure the existing list is kept, and an empty one is created only if none
                // exists, so onDataLoaded gets a non-null list.
                LogUtils.logError("ShareDirDataSource", "error when getting subtitle item. ");
                if (dataSource.items == null)
                    dataSource.items = new ArrayList();
                dataSource.onDataLoaded(dataSource.items, retCode);
            }
            // loading is cleared only after onDataLoaded returns, so a loadMore issued from inside
            // onDataLoaded is ignored.
            dataSource.loading = false;
        }
    }

    /**
     * Carries the comment text and reply so the new comment can be built locally once the server
     * returns its id.
     */
    public static class CommentAddCallback extends WeakResultCallback<ShareDirDataSource>
    {
        public String feedId;
        /**
         * Weak reference, so the caller's callback may already be collected when the result
         * arrives; it is checked for null before each use.
         */
        public WeakReference<ShareDirDataSource.ResultCallback> callback;
        public String content;
        public ShareReply reply;

        public CommentAddCallback(ShareDirDataSource dataSource, ShareDirDataSource.ResultCallback resultCallback, String feedId, String content, ShareReply reply)
        {
            super(dataSource);
            this.callback = new WeakReference<>(resultCallback);
            this.feedId = feedId;
            this.content = content;
            this.reply = reply;
        }

        @Override
        public void onReceiveResult(ShareDirDataSource dataSource, int retCode, PackMap result)
        {
            if (retCode == 0) {
                // Only the first feed with a matching id gets the comment. Its time is the local
                // clock, its author is the current shareInfo and its id comes from the result.
                for (ShareFeed feed : dataSource.items) {
                    if (!this.feedId.equals(feed.feedId))
                        continue;
                    ShareComment comment = new ShareComment();
                    comment.reply = this.reply;
                    comment.content = this.content;
                    comment.createTime = (System.currentTimeMillis());
                    comment.user = dataSource.shareInfo;
                    comment.commentId = ((String)result.get("com.qq.qcloud.EXTRA_SHARE_COMMENT_ID"));


                    feed.comments.add(comment);
                    break;
                }

                // onDataLoaded runs with the current items even when no feed matched.
                dataSource.onDataLoaded(dataSource.items, retCode);
                if ((this.callback != null) && (this.callback.get() != null))
                    this.callback.get().onResult(true, VelneliaApplication.getInstance().getString(R.string.operate_file_in_succ));
            }
            else if ((this.callback != null) && (this.callback.get() != null))
                this.callback.get().onResult(false, VelneliaApplication.getInstance().getString(R.string.operate_file_in_failed));
        }
    }

    public static class CommentDeleteCallback extends WeakResultCallback<ShareDirDataSource>
    {
        public WeakReference<ShareDirDataSource.ResultCallback> callback;
        public String feedId;
        public String commentId;

        public CommentDeleteCallback(ShareDirDataSource dataSource, ShareDirDataSource.ResultCallback resultCallback, String feedId, String commentId)
        {
            super(dataSource);
            this.callback = new WeakReference<>(resultCallback);
            this.feedId = feedId;
            this.commentId = commentId;
        }

        @Override
        public void onReceiveResult(ShareDirDataSource dataSource, int retCode, PackMap result) {
            if (retCode == 0) {

                // The label lets a match exit both loops. The comment is removed through the list
                // and the break follows at once, so the iterator is not advanced after the
                // removal.
                feeds:
                for (ShareFeed feed : dataSource.items) {
                    if (!this.feedId.equals(feed.feedId))
                        continue;
                    Iterator<ShareComment> it = feed.comments.iterator();
                    while (it.hasNext()) {

                        ShareComment comment = it.next();
                        if (!comment.commentId.equals(this.commentId)) continue;

                        feed.comments.remove(comment);
                        break feeds;
                    }

                }

                dataSource.onDataLoaded(dataSource.items, retCode);
                if ((this.callback != null) && (this.callback.get() != null))
                    this.callback.get().onResult(true, VelneliaApplication.getInstance().getString(R.string.item_delete_success));
            }
            else if ((this.callback != null) && (this.callback.get() != null))
                this.callback.get().onResult(false, VelneliaApplication.getInstance().getString(R.string.operate_file_in_failed));
        }
    }

    /**
     * Reports whether the comment operation succeeded, together with a user-facing message string.
     */
    public static abstract interface ResultCallback {
        public abstract void onResult(boolean success, String message);
    }

    public String dirKey;
    public ShareOwner groupInfo;
    /**
     * Feeds in load order; null until the first list result arrives.
     */
    public List<ShareFeed> items;
    public volatile boolean loading = false;
    public boolean finishFlag;
    /**
     * Sent with every list request; in this class only setOffset changes it.
     */
    public long offset = 0L;

    /**
     * User whose uin is sent with list requests; when it is null, the application's own uin is
     * sent instead. It is also set as the author of locally added comments.
     */
    public ShareUser shareInfo;

    public String serviceVersion;

    public final String tag = "ShareDirDataSource";

    public ShareDirDataSource(String dirKey, ShareOwner groupInfo, ShareUser shareInfo) {
        this.dirKey = dirKey;
        this.groupInfo = groupInfo;
        this.shareInfo = shareInfo;
        // Every instance registers itself with the event bus here.
        EventBus.getInstance().register(this);
    }

    /**
     * Requires groupInfo to be non-null. It creates the ext info if missing and sets the group
     * owner uin; file items also get the group root key.
     */
    public final void fillDirExtInfo(ListItems.DirItem item)
    {
        if (item.dirExtInfo == null) {
            item.dirExtInfo = new DirExtInfo();
        }
        item.dirExtInfo.groupOwnerUin = groupInfo.rootDirUin;
    }

    public final void fillFileExtInfo(ListItems.FileItem item) {
        if (item.extInfo == null) {
            item.extInfo = new FileExtInfo();
        }
        item.extInfo.groupOwnerUin = groupInfo.rootDirUin;
        item.extInfo.groupKey = groupInfo.rootDirKey;
    }

    /**
     * The callback keeps the feed id, text and reply so the local feed can be updated when the
     * server accepts the comment.
     */
    public void addComment(String feedId, String comment, ShareReply reply, ShareDirDataSource.ResultCallback resultCallback) {
        FileSystemServiceHelper.addShareFeedComment(feedId, comment, reply, groupInfo, new CommentAddCallback(this, resultCallback, feedId, comment, reply));
    }

    /**
     * Builds an owner from the given root key and uin and passes it, with the feed id and the
     * destination parent and grandparent keys, to the helper's feed copy call. The result goes
     * straight to the caller's callback and items is not touched.
     */
    public void loadGroupItems(String rootDirKey, long rootDirUin, String feedId, String dstParentDirKey, String dstGrandpaDirKey, WeakResultCallback callback) {
        ShareOwner owner = new ShareOwner();
        owner.rootDirKey = rootDirKey;
        owner.rootDirUin = rootDirUin;
        FileSystemServiceHelper.copyShareFeedToVelnelia(feedId, dstParentDirKey, dstGrandpaDirKey, owner, callback);
    }


    public void deleteComment(String feedId, String commentId, ShareDirDataSource.ResultCallback resultCallback) {
        FileSystemServiceHelper.deleteShareFeedComment(feedId, commentId, groupInfo, new CommentDeleteCallback(this, resultCallback, feedId, commentId));
    }

    /**
     * Sends the feed id and an owner built from the given root key and uin to
     * FileSystemServiceHelper.deleteShareFeed. The caller's callback gets the result, and items is
     * not changed here.
     */
    public void loadItems(String rootDirKey, long rootDirUin, String feedId, WeakResultCallback callback) {
        ShareOwner owner = new ShareOwner();
        owner.rootDirKey = rootDirKey;
        owner.rootDirUin = rootDirUin;
        FileSystemServiceHelper.deleteShareFeed(feedId, owner, callback);
    }

    public abstract void onDataLoaded(List<ShareFeed> feeds, int retCode);

    public void refresh() {
        reload();
    }

    /**
     * Does nothing while a request is outstanding or after the server has reported the end. With
     * no version yet it falls back to reload; otherwise it asks for the next page with mode 1 and
     * the stored version.
     */
    public void loadMore()
    {
        if ((loading) || (finishFlag)) {
            return;
        }
        if (TextUtils.isEmpty(serviceVersion)) {
            reload();
        } else {
            loading = true;
            FileSystemServiceHelper.getShareFeedList(dirKey, serviceVersion, 1, groupInfo, offset, shareInfo == null ? VelneliaApplication.getInstance().getUin() : shareInfo.uin, new ShareListCallback(this));
        }
    }

    /**
     * A request already in progress makes this a no-op. Otherwise it clears the version so
     * ShareListCallback replaces the list, and requests mode 0 with an empty version.
     */
    public void reload()
    {
        if (loading)
            return;
        loading = true;
        serviceVersion = "";
        FileSystemServiceHelper.getShareFeedList(dirKey, "", 0, groupInfo, offset, shareInfo == null ? VelneliaApplication.getInstance().getUin() : shareInfo.uin, new ShareListCallback(this));
    }

    /**
     * Removes every feed whose id equals feedId, and a null id removes nothing. items must already
     * be loaded.
     */
    public void removeItemsByDirKey(String feedId)
    {
        Iterator<ShareFeed> it = items.iterator();
        while (it.hasNext()) {
            ShareFeed feed = it.next();
            if ((feedId == null) || (!feedId.equals(feed.feedId)))
                continue;
            it.remove();
        }
    }

    public void setShareInfo(ShareUser shareInfo)
    {
        this.shareInfo = shareInfo;
    }

    public void setOffset(long paramLong)
    {
        offset = paramLong;
    }

    @Subscribe
    private void updateDataSource(ShareDirDataSource.DataChangedEvent paramDataChangedEvent)
    {
        throw null;
    }
}
