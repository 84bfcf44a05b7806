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

/**
 * Keeps one share directory's feed list and loads it in pages through the file system service.
 * Subclasses get every list change through onDataLoaded. The constructor registers the instance
 * with the event bus, so the bus holds it from then on.
 */
public abstract class ShareDirDataSource
{
    public static class DataChangedEvent {
    }

    /**
     * Handles one page of the feed list. The source is held weakly through WeakResultCallback, so
     * a pending request does not keep a discarded source alive.
     */
    public static class ShareListCallback extends WeakResultCallback<ShareDirDataSource>
    {
        public ShareListCallback(ShareDirDataSource cls)
        {
            super(cls);
        }

        @Override
        public void onReceiveResult(ShareDirDataSource paramShareDirDataSource, int retCode, PackMap paramPackMap)
        {
            if (retCode == 0) {
                List<ShareFeed> list = (List<ShareFeed>) paramPackMap.get("com.qq.qcloud.EXTRA_SHARE_FEED_LIST");
                // An empty serviceVersion means reload() started this request, so the list is
                // replaced rather than appended to. Checking this after the reply has arrived
                // depends on reload() clearing the version before it sends.
                if (TextUtils.isEmpty(paramShareDirDataSource.serviceVersion)) {
                    paramShareDirDataSource.items = new ArrayList();
                }
                paramShareDirDataSource.items.addAll(list);
                // This version is the cursor for the next loadMore(). If the reply has no version,
                // the next loadMore() falls back to a full reload.
                paramShareDirDataSource.serviceVersion = ((String)paramPackMap.get("com.qq.qcloud.EXTRA_SHARE_SERVICE_VERSION"));
                // Unboxing throws if the reply lacks the finish flag. Once the flag is true,
                // loadMore() does nothing until a reload.
                paramShareDirDataSource.finishFlag = ((Boolean)paramPackMap.get("com.qq.qcloud.EXTRA_FINISH_FLAG")).booleanValue();

                // Only the newly received feeds are stamped with the group owner. Feeds from
                // earlier pages were stamped when they arrived.
                for (ShareFeed feed : list) {
                    for (ListItems.CommonItem item : feed.items) {
                        if (item.isDir()) {
                            paramShareDirDataSource.fillDirExtInfo((ListItems.DirItem)item);
                        } else {
                            paramShareDirDataSource.fillFileExtInfo((ListItems.FileItem)item);
                        }
                    }
                }

                paramShareDirDataSource.onDataLoaded(paramShareDirDataSource.items, retCode);
            } else {
                LogUtils.logError("ShareDirDataSource", "error when getting subtitle item. ");
                // On failure the list is kept so earlier pages still show. It is only created when
                // nothing has loaded yet, so onDataLoaded never receives null.
                if (paramShareDirDataSource.items == null)
                    paramShareDirDataSource.items = new ArrayList();
                paramShareDirDataSource.onDataLoaded(paramShareDirDataSource.items, retCode);
            }
            // The loading guard is cleared last, after onDataLoaded, so a loadMore() called from
            // inside onDataLoaded still returns early.
            paramShareDirDataSource.loading = false;
        }
    }

    /**
     * Completes an add-comment request. The server reply carries only the new comment id, so the
     * comment is built locally from the text and reply target captured when the request was sent.
     */
    public static class CommentAddCallback extends WeakResultCallback<ShareDirDataSource>
    {
        public String feedId;
        public WeakReference<ShareDirDataSource.ResultCallback> callback;
        public String content;
        public ShareReply reply;

        public CommentAddCallback(ShareDirDataSource paramShareDirDataSource, ShareDirDataSource.ResultCallback paramResultCallback, String feedId, String content, ShareReply reply)
        {
            super(paramShareDirDataSource);
            this.callback = new WeakReference<>(paramResultCallback);
            this.feedId = feedId;
            this.content = content;
            this.reply = reply;
        }

        @Override
        public void onReceiveResult(ShareDirDataSource paramShareDirDataSource, int retCode, PackMap paramPackMap)
        {
            if (retCode == 0) {
                // Only the first feed with a matching id gets the comment. If no feed matches, the
                // list is left unchanged, but listeners are still notified and the caller is still
                // told the request succeeded.
                for (ShareFeed localShareFeed : paramShareDirDataSource.items) {
                    if (!this.feedId.equals(localShareFeed.feedId))
                        continue;
                    ShareComment localShareComment = new ShareComment();
                    localShareComment.reply = this.reply;
                    localShareComment.content = this.content;
                    // The timestamp is the local clock when the reply arrives, not a time taken
                    // from the server.
                    localShareComment.createTime = (System.currentTimeMillis());
                    localShareComment.user = paramShareDirDataSource.shareInfo;
                    localShareComment.commentId = ((String)paramPackMap.get("com.qq.qcloud.EXTRA_SHARE_COMMENT_ID"));


                    localShareFeed.comments.add(localShareComment);
                    break;
                }

                paramShareDirDataSource.onDataLoaded(paramShareDirDataSource.items, retCode);
                // The result callback is held weakly, so the caller may be gone by now. If it is,
                // the outcome is dropped silently.
                if ((this.callback != null) && (this.callback.get() != null))
                    this.callback.get().onResult(true, VelneliaApplication.getInstance().getString(R.string.operate_file_in_succ));
            }
            else if ((this.callback != null) && (this.callback.get() != null))
                this.callback.get().onResult(false, VelneliaApplication.getInstance().getString(R.string.operate_file_in_failed));
        }
    }

    /**
     * Completes a delete-comment request by removing the comment with the matching id from the
     * matching feed.
     */
    public static class CommentDeleteCallback extends WeakResultCallback<ShareDirDataSource>
    {
        public WeakReference<ShareDirDataSource.ResultCallback> callback;
        public String feedId;
        public String commentId;

        public CommentDeleteCallback(ShareDirDataSource paramShareDirDataSource, ShareDirDataSource.ResultCallback paramResultCallback, String feedId, String commentId)
        {
            super(paramShareDirDataSource);
            this.callback = new WeakReference<>(paramResultCallback);
            this.feedId = feedId;
            this.commentId = commentId;
        }

        @Override
        public void onReceiveResult(ShareDirDataSource paramShareDirDataSource, int retCode, PackMap paramPackMap) {
            if (retCode == 0) {

                feeds:
                for (ShareFeed localShareFeed : paramShareDirDataSource.items) {
                    if (!this.feedId.equals(localShareFeed.feedId))
                        continue;
                    Iterator<ShareComment> localIterator = localShareFeed.comments.iterator();
                    while (localIterator.hasNext()) {

                        ShareComment localShareComment = localIterator.next();
                        // Comment ids are dereferenced here, so a stored comment with a null id
                        // would throw.
                        if (!localShareComment.commentId.equals(this.commentId)) continue;

                        // Removing through the list while iterating is allowed only because the
                        // labeled break leaves both loops right away. Continuing the iteration
                        // after this would throw ConcurrentModificationException.
                        localShareFeed.comments.remove(localShareComment);
                        break feeds;
                    }

                }

                paramShareDirDataSource.onDataLoaded(paramShareDirDataSource.items, retCode);
                if ((this.callback != null) && (this.callback.get() != null))
                    this.callback.get().onResult(true, VelneliaApplication.getInstance().getString(R.string.item_delete_success));
            }
            else if ((this.callback != null) && (this.callback.get() != null))
                this.callback.get().onResult(false, VelneliaApplication.getInstance().getString(R.string.operate_file_in_failed));
        }
    }

    public static abstract interface ResultCallback {
        public abstract void onResult(boolean success, String message);
    }

    public String dirKey;
    public ShareOwner groupInfo;
    public List<ShareFeed> items;
    /**
     * This flag guards against overlapping list requests. Only the request methods set it, and
     * only ShareListCallback clears it.
     */
    public volatile boolean loading = false;
    public boolean finishFlag;
    public long offset = 0L;

    public ShareUser shareInfo;

    public String serviceVersion;

    public final String tag = "ShareDirDataSource";

    public ShareDirDataSource(String paramString, ShareOwner groupInfo, ShareUser shareInfo) {
        this.dirKey = paramString;
        this.groupInfo = groupInfo;
        this.shareInfo = shareInfo;
        EventBus.getInstance().register(this);
    }

    public final void fillDirExtInfo(ListItems.DirItem paramDirItem)
    {
        if (paramDirItem.dirExtInfo == null) {
            paramDirItem.dirExtInfo = new DirExtInfo();
        }
        // Directory items carry only the owner uin, while file items below also carry the group
        // key. groupInfo must be non-null before any page arrives.
        paramDirItem.dirExtInfo.groupOwnerUin = groupInfo.rootDirUin;
    }

    public final void fillFileExtInfo(ListItems.FileItem paramFileItem) {
        if (paramFileItem.extInfo == null) {
            paramFileItem.extInfo = new FileExtInfo();
        }
        paramFileItem.extInfo.groupOwnerUin = groupInfo.rootDirUin;
        paramFileItem.extInfo.groupKey = groupInfo.rootDirKey;
    }

    public void addComment(String paramString1, String paramString2, ShareReply paramShareReply, ShareDirDataSource.ResultCallback paramResultCallback) {
        FileSystemServiceHelper.addShareFeedComment(paramString1, paramString2, paramShareReply, groupInfo, new CommentAddCallback(this, paramResultCallback, paramString1, paramString2, paramShareReply));
    }

    public void loadGroupItems(String paramString1, long paramLong, String paramString2, String paramString3, String paramString4, WeakResultCallback paramWeakResultCallback) {
        ShareOwner owner = new ShareOwner();
        owner.rootDirKey = paramString1;
        owner.rootDirUin = paramLong;
        FileSystemServiceHelper.copyShareFeedToVelnelia(paramString2, paramString3, paramString4, owner, paramWeakResultCallback);
    }


    public void deleteComment(String paramString1, String paramString2, ShareDirDataSource.ResultCallback paramResultCallback) {
        FileSystemServiceHelper.deleteShareFeedComment(paramString1, paramString2, groupInfo, new CommentDeleteCallback(this, paramResultCallback, paramString1, paramString2));
    }

    public void loadItems(String paramString1, long paramLong, String paramString2, WeakResultCallback paramWeakResultCallback) {
        ShareOwner owner = new ShareOwner();
        owner.rootDirKey = paramString1;
        owner.rootDirUin = paramLong;
        FileSystemServiceHelper.deleteShareFeed(paramString2, owner, paramWeakResultCallback);
    }

    public abstract void onDataLoaded(List<ShareFeed> paramList, int retCode);

    public void refresh() {
        reload();
    }

    public void loadMore()
    {
        // Nothing is sent while a request is in flight or after the last page has arrived.
        if ((loading) || (finishFlag)) {
            return;
        }
        // With no version yet, the first page has never loaded, so a full reload runs instead.
        if (TextUtils.isEmpty(serviceVersion)) {
            reload();
        } else {
            loading = true;
            // Mode 1 asks for a continuation from serviceVersion, while reload() sends mode 0 with
            // an empty version. If no share user is set, the account's own uin is used.
            FileSystemServiceHelper.getShareFeedList(dirKey, serviceVersion, 1, groupInfo, offset, shareInfo == null ? VelneliaApplication.getInstance().getUin() : shareInfo.uin, new ShareListCallback(this));
        }
    }

    public void reload()
    {
        if (loading)
            return;
        loading = true;
        // The version must be cleared before sending, because ShareListCallback relies on the
        // empty value to replace the list instead of appending to it.
        serviceVersion = "";
        FileSystemServiceHelper.getShareFeedList(dirKey, "", 0, groupInfo, offset, shareInfo == null ? VelneliaApplication.getInstance().getUin() : shareInfo.uin, new ShareListCallback(this));
    }

    /**
     * Matches the argument against feed ids, not directory keys. A null argument removes nothing.
     * Throws if no page has ever loaded and the list is still null.
     */
    public void removeItemsByDirKey(String paramString)
    {
        Iterator<ShareFeed> localIterator = items.iterator();
        while (localIterator.hasNext()) {
            ShareFeed localShareFeed = localIterator.next();
            if ((paramString == null) || (!paramString.equals(localShareFeed.feedId)))
                continue;
            localIterator.remove();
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
