/*
 * Requests share links and link renewals through PushRegistryService and hands the results to
 * callers. It also pushes images, links and text to QQ, Qzone and other installed apps.
 * getShareLink and getRenewalShareLink return null at once; the outcome arrives later in
 * GetLinkReceiver or RenewalShareLinkReceiver, which hold the caller's callback only weakly and
 * use shareType to choose which callback method runs. The QQ and Qzone methods fill a parameter
 * Bundle, create a Tencent instance and turn each listener event into a WyTaskResult. Text sharing
 * keeps a per-instance cache of resolved activities and sends an explicit ACTION_SEND intent.
 */
package com.qq.qcloud.share.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.business.BaseBusiness;
import com.qq.qcloud.business.TaskResultCallback;
import com.qq.qcloud.business.WyTaskResult;
import com.qq.qcloud.channel.model.share.RenewalShareResponse;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.helper.FileTypeHelper;
import com.qq.qcloud.helper.IntentHelper;
import com.qq.qcloud.image.ImageLoader;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.service.PushRegistryService;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.utils.FileUtils;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.wxapi.WXHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareService extends BaseBusiness {

    /**
     * Tag used when logging Qzone share errors.
     */
    private String logTag = "ShareService";

    /**
     * Static and created once in the static initializer, so every ShareService instance sees the
     * same list.
     */
    public static List<ListItems.CommonItem> sharedItems = null;

    static {
        sharedItems = new ArrayList<>();
    }


    /**
     * Filled lazily by shareTextToTargetApp and queried again whenever it is empty.
     */
    private List<ResolveInfo> resolveInfos = new ArrayList<>();

    private static List<String> whitelistPackages = new ArrayList<>();

    static {
        whitelistPackages.add("com.zhou45");
        whitelistPackages.add("com.qzone");
    }

    @Override
    public void onRelease() {
    }


    /**
     * Sorts the selected items into audio-album, plain-file and album argument lists and sends one
     * link request carrying all three. Audio albums are tested first, so an item that reports both
     * isAudioAlbum and isAlbum lands in the audio list. For example, a photo, an album and an
     * audio album give one entry in each list. The list must not be null. An empty list still
     * sends a request, with three empty lists. Always returns null; the link reaches callback
     * through GetLinkReceiver, which also keeps the original items and downKey.
     */
    public String getShareLink(int shareType, List<ListItems.CommonItem> list, String downKey, ShareLinkCallback callback) {
        // Each list is sized to the whole input, the most any one of them can hold.
        List<ShareItemArgs> listFileIds = new ArrayList<ShareItemArgs>(list.size());
        List<ShareItemArgs> listAlbumIds = new ArrayList<ShareItemArgs>(list.size());
        List<ShareItemArgs> listAudioAlbumIds = new ArrayList<ShareItemArgs>(list.size());
        for (ListItems.CommonItem commonItem : list) {
            ShareItemArgs ShareItemArgs = new ShareItemArgs();
            ShareItemArgs.parentDirKey = commonItem.getParentDirKey();
            ShareItemArgs.fileKey = commonItem.getFileKey();
            if (commonItem.isAudioAlbum()) {
                listAudioAlbumIds.add(ShareItemArgs);
            } else if (!commonItem.isAlbum()) {
                listFileIds.add(ShareItemArgs);
            } else {
                listAlbumIds.add(ShareItemArgs);
            }
        }

        // downKey comes back as the receiver's extra: it decides which thumbnail is used and is
        // handed to the callback as pwd.
        PushRegistryService.requestShareLink(listAudioAlbumIds, listFileIds, listAlbumIds, 0, downKey,
                new GetLinkReceiver(this, null, callback, shareType, list, downKey));
        return null;
    }

    public String getRenewalShareLink(int sharedType, String sharedUrl, boolean hasSharePwd, String pwd, RenewalLinkCallback callback) {
        // Always returns null; the renewed link reaches callback through RenewalShareLinkReceiver,
        // which is given pwd and later passes it back as shareKey.
        PushRegistryService.requestRenewalShareLink(
                sharedUrl, hasSharePwd, pwd, new RenewalShareLinkReceiver(this, null, callback, sharedType, pwd));
        return null;
    }

    /**
     * Picks the name shown for a renewed share: rootPath when it is non-empty, otherwise a type
     * display name. For shareType 2 that name comes from the folders type. For any other type, the
     * third argument is treated as a file name and its extension selects the type description. For
     * example, an empty title with type 2 yields the folders display name, while an empty title
     * with type 1 and file name "a.pdf" uses whatever extension FileUtils.getExtension finds in
     * it.
     */
    private String resolveFolderName(String rootPath, int shareType, String pwd) {
        String filename = rootPath;
        if (TextUtils.isEmpty(filename)) {
            if (shareType == 2) {
                filename = FileTypeHelper.getDisplayName("folders", FileTypeHelper.getInstance().getTypeDesc("folders"));
            } else {
                String name;
                name = FileUtils.getExtension(pwd);
                filename = FileTypeHelper.getDisplayName(name, FileTypeHelper.getInstance().getTypeDesc(name));
            }
        }
        return filename;
    }


    /**
     * Shares a local image to QQ, sending the req_type and cflag values as given. Each listener
     * outcome calls callback.onResult once: success, an error carrying the SDK code and message
     * (or -1 and "unknown error" when no UiError is supplied), or a cancel result. callback must
     * not be null.
     */
    public void shareImageToQQ(final Activity activity, String imagePath, String appName, final TaskResultCallback callback) {
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", appName);
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        // A new Tencent instance is created on every call, bound to the calling activity.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                callback.onResult(new WyTaskResult(true));
            }

            @Override
            public void onError(final UiError e) {
                if (null != e) {
                    callback.onResult(new WyTaskResult(false, e.errorCode, e.errorMessage));
                } else {
                    callback.onResult(new WyTaskResult(false, -1, "unknown error"));
                }
            }

            @Override
            public void onCancel() {
                // we take share to qq cancel action as error
                callback.onResult(new WyTaskResult(false, true));
            }

        });
    }

    // title 标题。
    // summary是摘要。
    // targetUrl 是用户点击该分享时跳转到的目标地址。
    // imageUrls是缩略图URL地址列表。
    public void shareToQzone2(final Activity activity, String title, String summary, String targetUrl, String imageLocalUrl,
                              ArrayList<String> imageUrls, String appName, final TaskResultCallback callback) {
        // Unlike shareLinkToQQ, imageUrl is put here as a string list, and a local image path is
        // sent as well.
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("appName", appName);
        params.putString("imageLocalUrl", imageLocalUrl);
        params.putInt("req_type", 1);
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        // Maps the three SDK outcomes onto WyTaskResult the same way shareImageToQQ does, and also
        // logs the code and message on error.
        IUiListener listener = new IUiListener() {
            @Override
            public void onError(final UiError uiError) {
                AppLog.log(logTag, "share to qzone error code: " + uiError.errorCode + " errmsg: " + uiError.errorMessage);
                callback.onResult(new WyTaskResult(false, uiError.errorCode, uiError.errorMessage));
            }

            @Override
            public void onComplete(final Object response) {
                callback.onResult(new WyTaskResult(true));
            }

            @Override
            public void onCancel() {
                callback.onResult(new WyTaskResult(false, true));
            }
        };
        mTencent.shareToQzone(activity, params, listener);
    }

    /**
     * Shares a web link card to QQ: shareUrl is the target, desc the summary and coverUrl a single
     * image URL. cflag matches shareImageToQQ, while req_type is 1 here instead of 5.
     */
    public void shareLinkToQQ(Activity activity, String shareUrl, String title, String desc, String coverUrl, String appName,
                              final TaskResultCallback callback) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", coverUrl);
        params.putString("appName", appName);
        params.putInt("cflag", 2);
        Tencent mTencent = Tencent.createInstance(
                "YOUR_QQ_APP_ID", activity);
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onCancel() {
                callback.onResult(new WyTaskResult(false, true));
            }

            @Override
            public void onComplete(Object response) {
                callback.onResult(new WyTaskResult(true));
            }

            @Override
            public void onError(final UiError e) {
                callback.onResult(new WyTaskResult(false, e.errorCode, e.errorMessage));
            }
        });
    }

    /**
     * Sends text to the first resolved activity belonging to com.zhou45; if there is none, nothing
     * happens. The query runs only while the cache is empty, so an empty result is retried on the
     * next call, while a non-empty one is reused for the life of this instance.
     */
    public void shareTextToTargetApp(BaseFragmentActivity activity, String text) {
        if (CollectionUtils.isEmpty(resolveInfos)) {
            // first query all can receive text/*'s app activity
            resolveInfos = IntentHelper.queryActivities("text/*", whitelistPackages);
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            // only com.zhou45 is handled here
            if ("com.zhou45".equals(resolveInfo.activityInfo.packageName)) {
                sendIntentToApp(activity, text, "text/*", resolveInfo);
                // Stops at the first match, so at most one intent is sent per call.
                break;
            }
        }
    }


    /**
     * Returns silently when resInfo or text is null or the package is not installed. Checking the
     * package here means a cached ResolveInfo for an app that has since been removed is skipped
     * rather than launched. setDisableShowLock(true) is applied to the activity before the launch.
     */
    public void sendIntentToApp(BaseFragmentActivity activity, String text, String type, ResolveInfo resInfo) {
        if (null == resInfo || null == text || !isPackageInstalled(activity, resInfo.activityInfo.packageName)) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.setDisableShowLock(true);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startShareActivity(activity, shareIntent, resInfo, type);
    }


    /**
     * Makes the intent explicit by aiming it at resInfo's package and activity class, so Android
     * starts that activity directly instead of offering a chooser. The type is set again only when
     * non-empty; an empty type keeps the one already on the intent.
     */
    private void startShareActivity(Activity activity, Intent shareIntent, ResolveInfo resInfo, String type) {
        shareIntent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
        if (!TextUtils.isEmpty(type)) {
            shareIntent.setType(type);
        }
        activity.startActivity(shareIntent);
    }

    /**
     * check if a package is installed
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        // Stays false when PackageManager throws NameNotFoundException; that exception is caught
        // and its stack trace printed.
        boolean installed = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null)
                installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Results of getShareLink. At most one method runs per result, chosen by GetLinkReceiver from
     * shareType and the result code; pwd carries the downKey given to getShareLink.
     */
    public interface ShareLinkCallback {
        void onShareLinkReady(int shareType, String link, String pwd);

        void onShareImageReady(int shareType, String imageLink, byte[] imageBytes, String pwd);

        void onShareDataReady(int shareType, String htmlLink, byte[] thumbData, String pwd);

        void onShareFailed(int errorCode, String errMsg);
    }

    /**
     * Receives the link result for getShareLink. The callback is held through a WeakReference, so
     * the caller must keep its own reference until the result arrives, or the result is dropped.
     * items and extra are kept to build the thumbnail.
     */
    public static class GetLinkReceiver extends WeakResultReceiver<ShareService> {
        private WeakReference<ShareLinkCallback> callbackRef;
        private int shareType;
        private String extra;
        List<ListItems.CommonItem> items;

        public GetLinkReceiver(ShareService instance, Handler handler, ShareLinkCallback callback, int shareType,
                               List<ListItems.CommonItem> items, String extra) {
            super(instance, handler);
            this.callbackRef = new WeakReference<>(callback);
            this.shareType = shareType;
            this.items = items;
            this.extra = extra;
        }

        /**
         * Code 0 with type 1 or 2 calls onShareImageReady with wechatUrl. Code 0 with type 7 calls
         * onShareDataReady with htmlUrl. Code 0 with any other type calls onShareLinkReady with
         * htmlUrl. Any other code goes to ShareErrorHandler and then to onShareFailed with the
         * error message from data.
         */
        @Override
        protected void onResult(ShareService shareService, int code, Bundle data) {
            ShareResponse shareResponse = data.getParcelable("com.qq.qcloud.extra.RESULT");

            if (code == 0) {

                // handle ok
                if (shareService.isWeChatShareType(shareType) || shareType == 7) {
                    // Types 1, 2 and 7 need items for the thumbnail; with none, the method returns
                    // and no callback method runs.
                    if (!CollectionUtils.isNotEmpty(items)) {
                        return;
                    }

                    byte[] thumb = null;
                    // A non-empty extra selects the default thumbnail. For example, type 2 with a
                    // download key gets WXHelper's default thumbnail, while type 7 without one
                    // gets a thumbnail built from items.
                    if (!TextUtils.isEmpty(extra)) {
                        thumb = WXHelper.createDefaultThumb();
                    } else {
                        thumb = WXHelper.createThumb(items, true);
                    }

                    ShareLinkCallback callback = callbackRef.get();
                    if (callback != null) {
                        if (shareService.isWeChatShareType(shareType)) {
                            callback.onShareImageReady(shareType, shareResponse.wechatUrl, thumb, extra);
                        } else {
                            callback.onShareDataReady(shareType, shareResponse.htmlUrl, thumb, extra);
                        }
                    }
                } else {
                    // others just pass thru here
                    ShareLinkCallback callback = callbackRef.get();
                    if (callback != null) {
                        callback.onShareLinkReady(shareType, shareResponse.htmlUrl, extra);
                    }
                }
            } else {
                // got error!!
                final String errMsg = data.getString("com.qq.qcloud.extra.ERROR_MSG");
                // ShareErrorHandler runs before the callback is looked up, so the error is handled
                // even if the callback has been collected.
                com.qq.qcloud.helper.ShareErrorHandler.handle(shareResponse.errorDetail, code);

                ShareLinkCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onShareFailed(code, errMsg);
                }
            }
        }
    }

    /**
     * Results of getRenewalShareLink. On success the callback gets the renewed url and password,
     * the resolved folder name, an optional thumbnail and the pwd from the request as shareKey.
     */
    public interface RenewalLinkCallback {
        void onRenewalSuccess(int shareType, String link, String password, String creatTime, String expireTime, String folderName,
                              byte[] thumb, String shareKey);

        void onRenewalError(String errorMsg);
    }

    /**
     * Receives the renewal result. Like GetLinkReceiver, it holds the callback weakly; shareKey is
     * whatever pwd was passed to getRenewalShareLink.
     */
    public static class RenewalShareLinkReceiver extends WeakResultReceiver<ShareService> {
        private WeakReference<RenewalLinkCallback> callbackRef;
        private int shareType;
        private String shareKey;

        public RenewalShareLinkReceiver(ShareService instance, Handler handler, RenewalLinkCallback callback, int shareType,
                                        String shareKey) {
            super(instance, handler);
            this.callbackRef = new WeakReference<>(callback);
            this.shareType = shareType;
            this.shareKey = shareKey;
        }

        /**
         * On code 0, a thumbnail is made only for types 1, 2 and 7, from the response's type,
         * fileName and title; for other types it stays null. The folder name comes from
         * resolveFolderName with title as the root path. Any other code passes the error message
         * from data to onRenewalError.
         */
        @Override
        protected void onResult(ShareService shareService, int code, Bundle data) {
            RenewalShareResponse renewalShareResponse = data.getParcelable("com.qq.qcloud.extra.RESULT");
            if (code == 0) {
                byte[] thumb = null;
                if (shareService.isWeChatShareType(shareType) || shareType == 7) {
                    thumb = WXHelper.createThumbByType(renewalShareResponse.type, renewalShareResponse.fileName, renewalShareResponse.title);
                }
                RenewalLinkCallback callback = callbackRef.get();
                if (callback != null) {
                    // resolveFolderName is private to ShareService, but this nested class can call
                    // it on the instance it is handed.
                    String folderName = shareService.resolveFolderName(renewalShareResponse.title, renewalShareResponse.type,
                            renewalShareResponse.fileName);
                    callback.onRenewalSuccess(shareType, renewalShareResponse.url, renewalShareResponse.password, "", renewalShareResponse.description, folderName, thumb, shareKey);
                }
            } else {
                RenewalLinkCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onRenewalError(data.getString("com.qq.qcloud.extra.ERROR_MSG"));
                }
            }
        }
    }

    /**
     * share pic from qcloud provided imageSpec
     */
    public void loadShareImage(final int shareType, ImageLoader.ImageLoadReceiver receiver,
                               ListItems.CommonItem item, ImageSpec spec) {
        // Builds an image request for item at spec, tags it with shareType, enables it and starts
        // it with receiver. Nothing is returned, so the image reaches the caller through receiver.
        ImageLoader.request(item, spec)
                .setTag(shareType).setEnabled(true).start(receiver);
    }

    /**
     * 判断所选文件是否为微信分享特殊类型
     *
     * @param shareType
     * @return true 为微信分享特殊类型，false 不是微信分享特殊类型
     */
    private boolean isWeChatShareType(int shareType) {
        // Only types 1 and 2 count here; type 7 also gets thumbnails, but the receivers dispatch
        // it separately.
        return shareType == 1
                || shareType == 2;
    }
}
