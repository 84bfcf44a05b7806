/*
 * Requests a share link for one item from ShareLinkService on first use and, once the link
 * arrives, produces share content from it. Four inner creators are exposed through getters. Each
 * creator's init routes to an invoke method that builds the content at once when shareCreated is
 * set, or else calls requestShare with a category number that names the pending step. The success
 * callback in requestShare stores the text, URL, full response and a converted item list on the
 * session, then resumes that step. Inits made after a success reuse the stored state instead of
 * sending another request.
 */
package share;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.boot.ThumbnailUrlResolver;
import app.share.wording.DownloadSiteBuilder;
import app.share.wording.ShareFilesBuilder;
import app.share.wording.ShareLinkBuilder;
import app.share4.AbsShareCreator;
import app.share4.BytesShareCreator;
import app.share4.LinkShareCreator;
import app.share4.ObjectShareCreator;
import app.share4.ShareListener;
import app.share4.TextShareCreator;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.channel.model.share.RenewalShareResponse;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.creator.BitmapShareCreator;
import com.qq.qcloud.share.creator.ImageBytesShareCreator;
import com.qq.qcloud.share.creator.ImageBytesTask;
import com.qq.qcloud.share.creator.ImageShareTask;
import com.qq.qcloud.share.creator.ItemImageShareCreator;
import com.qq.qcloud.share.creator.ScreenImageShareCreator;
import com.qq.qcloud.share.creator.ShareInfoCreator;
import com.qq.qcloud.share.creator.TextShareTask;
import com.qq.qcloud.share.service.ShareLinkService;
import com.tencent.weiyun.lite.utils.UIHelper;
import filelist.ListItemConverter;
import app.share.builder.ShareBuilderBase;
import share.option.ShareOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分享一个短链会话
 */
public class ShareLinkSession {
    /**
     * 封装返回数据的监听器
     * @param <T> 分享生成类型
     */
    private class ListenerWrapper<T> implements ShareListener<T> {
        /**
         * The wrapped listener must be non-null, because every call is forwarded to it without a
         * check.
         */
        private ShareListener<T> listener;

        ListenerWrapper(ShareListener<T> listener) {
            this.listener = listener;
        }

        @Override
        public void onProgress(long bytes) {
            listener.onProgress(bytes);
        }

        @Override
        public void onError(ShareException ex, boolean restart) {
            listener.onError(ex, restart);
        }

        @Override
        public void success(T result) {
            listener.success(result);
        }
    }

    /**
     * 分享短链后台生成器
     */
    private class StringCreatorFactory extends LinkShareCreator {

        /**
         * super.init runs first even for a null listener, which then skips the routing. Types that
         * ShareTypeUtil.isTextShareType accepts get the share name (category 0); all others get
         * the short URL (category 1).
         */
        @Override
        public void init(int shareType, ShareListener<String> listener) {
            super.init(shareType, listener);
            if (listener == null) {
                return ;
            }

            if (ShareTypeUtil.isTextShareType(shareType)) {
                invokeShareTextOrLink(shareType, listener);
            } else {
                invokeShareUrlText(shareType, listener);
            }
        }
    }

    /**
     * 分享文字后台生成器
     */
    private class TextCreatorFactory extends TextShareCreator {

        /**
         * Routes to invokeTextualOrLink, which builds the share text through buildTextCreator
         * (category 2).
         */
        @Override
        public void init(int shareType, ShareListener<String> listener) {
            super.init(shareType, listener);
            if (listener == null) {
                return ;
            }
            invokeTextualOrLink(shareType, listener);
        }
    }

    /**
     * 分享字节后台生成器
     */
    private class BytesCreatorFactory extends BytesShareCreator {

        /**
         * Routes to invokeBytesOrLink for thumbnail bytes (category 3).
         */
        @Override
        public void init(int shareType, ShareListener<byte[]> listener) {
            super.init(shareType, listener);
            if (listener == null) {
                return ;
            }
            invokeBytesOrLink(shareType, listener);
        }
    }

    /**
     * 分享图片后台生成器
     */
    private class ImageCreatorFactory extends ObjectShareCreator {

        /**
         * Routes to invokeImageOrLink for an image builder (category 4).
         */
        @Override
        public void init(int shareType, ShareListener<ShareBuilderBase> listener) {
            super.init(shareType, listener);
            if (listener == null) {
                return ;
            }
            invokeImageOrLink(shareType, listener);
        }
    }

    /**
     * Source of the share key, auth settings, password, name, short URL, thumbnail URL and file
     * and folder counts used by the builders.
     */
    private ShareLinkItemBean shareItem;
    /**
     * Sent with each modifyShareLink request; changing it after the link exists has no effect,
     * because no new request is made then.
     */
    private boolean includeDetails;

    /**
     * Filled only by a successful request: one converted entry for response type 2 or 1, otherwise
     * left empty. The builders choose their task by whether this list is empty.
     */
    private List<ListItems.CommonItem> creatorItems;
    private LinkShareCreator stringCreator;
    private BytesShareCreator bytesCreator;
    private TextShareCreator urlCreator;
    private ObjectShareCreator imageCreator;

    /**
     * Set only in onSuccess and never reset, so every init after the first success skips the
     * request.
     */
    private boolean shareCreated;

    private String shareText;
    private String shareUrl;
    /**
     * The last successful response; buildTextCreator reads its thumbUrl, so that method must run
     * only after a success.
     */
    private RenewalShareResponse response;
    /** The service's receiver holds its callback only weakly, so the session keeps it until the link comes. */
    private ShareLinkService.ModifyShareCallback modifyCallback;
    /** Every callback issued by this session, so none is collected before its link comes. */
    private final List<ShareLinkService.ModifyShareCallback> pendingCallbacks = new ArrayList<ShareLinkService.ModifyShareCallback>();

    public ShareLinkSession(@NonNull ShareLinkItemBean item) {
        // includeDetails defaults to false.
        this(item, false);
    }

    /**
     * @param item 待分享的文件或文件夹
     * @param includeDetail 请求短链时一并传给服务的标志
     */
    public ShareLinkSession(@NonNull ShareLinkItemBean item, boolean includeDetail) {
        shareItem = item;
        includeDetails = includeDetail;
        shareCreated = false;

        creatorItems = new ArrayList<ListItems.CommonItem>();

        // Each creator is built once here, and its getter returns the same instance every time.
        stringCreator = new StringCreatorFactory();
        bytesCreator = new BytesCreatorFactory();
        urlCreator = new TextCreatorFactory();
        imageCreator = new ImageCreatorFactory();
    }

    /** 修改包含描述 */
    public void setIncludeDetails(boolean append) {
        this.includeDetails = append;
    }

    /** 图片后台生成器入口 */
    public ObjectShareCreator getImageCreator() {
        return imageCreator;
    }

    /** 仅短链后台生成器入口 */
    public LinkShareCreator getStringCreator() {
        return stringCreator;
    }

    /** 图片字节数据后台生成器入口 */
    public BytesShareCreator getBytesCreator() {
        return bytesCreator;
    }

    /** 分享文本后台生成器入口 */
    public TextShareCreator getUrlCreator() {
        return urlCreator;
    }

    /**
     * 短链还没请求到时请求一次外链，成功后按 category 继续生成，失败时回调错误
     */
    private void requestShare(int shareType, int category, final ShareListener listener) {
        ShareLinkService client = ShareEntryUtils.getShareLinkService();

        // The same map, built from the item's auth settings, is passed as both permission
        // arguments.
        Map<String, ShareOption> newPerm = ShareOptionsMapper.buildOptions(shareItem.mAuth);

        // Each call sends a new request: inits that arrive before the first success each send
        // their own, because shareCreated is still false.
        client.modifyShareLink(shareItem.mShareKey, includeDetails, newPerm, newPerm, modifyCallback = new ShareLinkService.ModifyShareCallback() {
            @Override
            public void onSuccess(RenewalShareResponse result) {
                // State is written before the listener is resumed, so a builder called from the
                // switch sees the new items and response.
                shareCreated = true;
                shareText = result.shareName;
                shareUrl = result.shortUrl;
                // Clearing first means repeated successes leave at most one entry; a response type
                // other than 2 or 1 leaves the list empty.
                creatorItems.clear();
                if (result.type == 2) {
                    // creatorItems is cleared first, so a second successful request replaces the
                    // entry.
                    creatorItems.add(ListItemConverter.convertDirItem(result.dirItem));
                } else if (result.type == 1) {
                    creatorItems.add(ListItemConverter.convertFileBean(result.fileItem));
                }
                response = result;

                // Resumes the step that triggered the request; for example, an image request from
                // imageCreator arrives with category 4 and continues in buildImageCreator. A
                // category outside 0 to 4 stores the state but notifies no one.
                switch (category) {
                    case 0:
                        listener.success(shareText);
                        break;
                    case 1:
                        listener.success(shareUrl);
                        break;
                    case 2:
                        buildTextCreator(shareType, listener);
                        break;
                    case 3:
                        buildThumbnailCreator(shareType, listener);
                        break;
                    case 4:
                        buildImageCreator(shareType, listener);
                        break;
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // The server's errCode is not passed on: every failure becomes code -10 with
                // restart set to true.
                listener.onError(new ShareException(errMsg, -10), true);
            }
        });
        // Also kept in the list, because the modifyCallback field is overwritten by the next
        // request.
        pendingCallbacks.add(modifyCallback);
    }

    /**
     * 根据分享类型生成缩略图字节数据
     */
    private void buildThumbnailCreator(int shareType, ShareListener<byte[]> listener) {
        // Only share types 2, 3 and 4 build anything; for other types the listener gets no
        // callback.
        switch (shareType) {
            case 2:
            case 3:
            case 4:
                if (creatorItems.isEmpty()) {
                    // With no converted item, ImageBytesShareCreator gets the empty list and the
                    // password; with an item, ImageBytesTask is built from resolveShareType and
                    // the item's thumbnail URL.
                    new ImageBytesShareCreator(creatorItems, shareItem.mAuth.mPassword, true).init(shareType, new ListenerWrapper<byte[]>(listener));
                } else {
                    int shareFileType = resolveShareType(shareItem);
                    new ImageBytesTask(shareFileType, shareItem.mThumbUrl).init(shareType, new ListenerWrapper<byte[]>(listener));
                }

                break;
        }
    }

    /**
     * 根据分享类型生成分享文本
     */
    private void buildTextCreator(int shareType, ShareListener<String> listener) {
        String picUrl;
        // With no thumbnail in the response, the path from
        // FileIconHelper.getShareFilesSmallIconPath is used; otherwise the thumbnail URL is
        // resolved at screen size.
        if (TextUtils.isEmpty(response.thumbUrl)) {
            picUrl = FileIconHelper.getShareFilesSmallIconPath();
        } else {
            picUrl = ThumbnailUrlResolver.resolveThumbUrl(response.thumbUrl, UIHelper.ThumbnailSpec.SCREEN);
        }

        AbsShareCreator textTask = null;
        // Types 0, 1 and 4 build text. With no converted item, each uses TextShareTask with the
        // picture URL; otherwise it uses an item-based creator, and for types 0 and 1 the second
        // argument tells whether a password is set.
        switch (shareType) {
            case 0:
            case 1:
                if (creatorItems.isEmpty()) {
                    textTask = new TextShareTask(picUrl);
                } else {
                    textTask = new ItemImageShareCreator(creatorItems, ShareEntryUtils.isNotEmpty(shareItem.mAuth.mPassword));
                }
                break;
            case 4:
                if (creatorItems.isEmpty()) {
                    textTask = new TextShareTask(picUrl);
                } else {
                    textTask = new ScreenImageShareCreator(creatorItems);
                }
                break;
            default:
                break;
        }

        // Any other share type leaves textTask null, so the listener gets no callback.
        if (textTask != null) {
            textTask.init(shareType, new ListenerWrapper<String>(listener));
        }
    }

    /**
     * 根据分享类型生成分享图片的构建对象
     */
    private void buildImageCreator(int shareType, ShareListener<ShareBuilderBase> listener) {
        AbsShareCreator imageTask;
        // With no converted item, the image is built from the item's own name and short URL rather
        // than from the response.
        if (creatorItems.isEmpty()) {
            imageTask = new BitmapShareCreator(new DownloadSiteBuilder(shareItem.mShareName, shareItem.mShortUrl, shareType));
        } else {
            switch (shareType) {
                // Types 0 and 1 build the same ShareInfoCreator.
                case 0:
                    imageTask = new ShareInfoCreator(ShareEntryUtils.getContext(), creatorItems, shareItem.mAuth.mPassword, false, null);
                    break;
                case 1:
                    imageTask = new ShareInfoCreator(ShareEntryUtils.getContext(), creatorItems, shareItem.mAuth.mPassword, false, null);
                    break;
                case 5:
                case 7:
                case 8:
                    // A new StringCreatorFactory is handed to the builder. As an inner class it
                    // reads this session's stored link state, so it sends no second request once
                    // shareCreated is set.
                    imageTask = new BitmapShareCreator(new ShareLinkBuilder(ShareEntryUtils.getContext(), creatorItems,
                            shareItem.mAuth.mPassword, false, new StringCreatorFactory(), ShareEntryUtils.getContext().getResources()));
                    break;
                case 2:
                    // Types 2 and 3 differ only in the last ImageShareTask argument, 1 and 2.
                    imageTask = new ImageShareTask(ShareEntryUtils.getContext(), creatorItems, shareItem.mAuth.mPassword, null, false, 1);
                    break;
                case 3:
                    imageTask = new ImageShareTask(ShareEntryUtils.getContext(), creatorItems, shareItem.mAuth.mPassword, null, false, 2);
                    break;
                case 4:
                    imageTask = new BitmapShareCreator(new ShareFilesBuilder(creatorItems, shareItem.mAuth.mPassword));
                    break;
                default:
                    // Unlisted types build nothing, and the listener is never called.
                    imageTask = null;
                    break;
            }
        }

        if (imageTask != null) {
            imageTask.init(shareType, new ListenerWrapper<ShareBuilderBase>(listener));
        }
    }

    /** 返回分享文本，短链未创建时先请求 */
    private void invokeShareTextOrLink(int shareType, final ShareListener<String> listener) {
        if (shareCreated) {
            listener.success(shareText);
        } else {
            requestShare(shareType, 0, listener);
        }
    }

    /** 返回短链地址，短链未创建时先请求 */
    private void invokeShareUrlText(int shareType, final ShareListener<String> listener) {
        if (shareCreated) {
            listener.success(shareUrl);
        } else {
            requestShare(shareType, 1, listener);
        }
    }

    /** 生成分享文本，短链未创建时先请求 */
    private void invokeTextualOrLink(int shareType, final ShareListener<String> listener) {
        if (shareCreated) {
            buildTextCreator(shareType, listener);
        } else {
            requestShare(shareType, 2, listener);
        }
    }

    /** 生成缩略图字节数据，短链未创建时先请求 */
    private void invokeBytesOrLink(int shareType, final ShareListener<byte[]> listener) {
        if (shareCreated) {
            buildThumbnailCreator(shareType, listener);
        } else {
            requestShare(shareType, 3, listener);
        }
    }

    /** 生成分享图片，短链未创建时先请求 */
    private void invokeImageOrLink(int shareType, final ShareListener<ShareBuilderBase> listener) {
        if (shareCreated) {
            buildImageCreator(shareType, listener);
        } else {
            requestShare(shareType, 4, listener);
        }
    }

    /** 多个条目为3，否则不是单个文件为2，单个文件为1 */
    private int resolveShareType(ShareLinkItemBean item) {
        // Worked cases: 2 files and 0 folders give 3; 0 files and 1 folder give 2; 1 file and 0
        // folders give 1; 0 files and 0 folders also give 2.
        int shareType = 1;
        if (item.mFileCount + item.mDirCount > 1) {
            shareType = 3;
        } else if (item.mFileCount != 1) {
            shareType = 2;
        }

        return shareType;
    }
}
