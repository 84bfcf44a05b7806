package com.qq.qcloud.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.net.RequestScheduler;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.proto.SaveShareFileResponse;
import com.qq.qcloud.proto.request.SaveShareFileRequest;
import com.qq.qcloud.share2qq.ThumbnailLoader;
import com.qq.qcloud.util.ActivityNavigator;
import com.qq.qcloud.utils.StringUtil;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Shares the older screens' pictures and files to the chat app: to a friend (share type 1) or to
 * the timeline (share type 2), and makes the dialogs shown when that cannot be done.
 */
public final class WXShareHelper {
    /** The first version of the chat app's api that takes timeline shares. */
    private static final int TIMELINE_SUPPORTED_SDK_INT = 553779201;

    private WXShareHelper() {
    }

    private static void check(IWXAPI api, int shareType) throws WXNotInstalledException, WXApiUnsupportedException {
        if (!api.isWXAppInstalled()) {
            throw new WXNotInstalledException();
        }
        if (shareType == 2 && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_SDK_INT) {
            throw new WXApiUnsupportedException();
        }
    }

    private static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    private static void send(IWXAPI api, WXMediaMessage.IMediaObject object, String title, Bitmap thumb, int shareType) {
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.thumbData = toBytes(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = shareType == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** Shares the picture at path (a local file or an address), with the file's thumbnail. */
    public static void shareImageFile(IWXAPI api, String path, FileInfo file, int shareType)
            throws WXNotInstalledException, WXApiUnsupportedException {
        shareImage(api, path, ActivityNavigator.toThumbnail(ThumbnailLoader.loadBitmap(path)), shareType);
    }

    /** Shares the picture at path with the given thumbnail. */
    public static void shareImage(IWXAPI api, String path, Bitmap thumb, int shareType)
            throws WXNotInstalledException, WXApiUnsupportedException {
        check(api, shareType);
        WXImageObject image = new WXImageObject();
        image.imagePath = path;
        send(api, image, null, thumb, shareType);
    }

    /** Shares the file, by its local path, as a file message. */
    public static void shareFile(IWXAPI api, FileInfo file, int shareType)
            throws WXNotInstalledException, WXApiUnsupportedException {
        check(api, shareType);
        WXFileObject object = new WXFileObject();
        object.filePath = file.path;
        send(api, object, file.getName(), null, shareType);
    }

    /** Shares the link of the files, titled with the first file's name. */
    public static void shareLink(IWXAPI api, String link, FileInfo[] files, int shareType)
            throws WXNotInstalledException, WXApiUnsupportedException {
        check(api, shareType);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = link;
        send(api, page, files[0].getName(), null, shareType);
    }

    /**
     * Answers the chat app's request for content (the request is in extras) with the file: a
     * picture by its local copy at pathOrLink, any other file by its share link pathOrLink.
     */
    public static void sendFileToWx(IWXAPI api, FileInfo file, String pathOrLink, Bundle extras) {
        WXMediaMessage.IMediaObject object;
        if (new File(pathOrLink).isFile()) {
            WXImageObject image = new WXImageObject();
            image.imagePath = pathOrLink;
            object = image;
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = pathOrLink;
            object = page;
        }
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = file.getName();
        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        resp.transaction = extras != null ? new GetMessageFromWX.Req(extras).transaction : null;
        resp.message = message;
        api.sendResp(resp);
    }

    private static Dialog createDialog(Activity activity, int messageRes) {
        return new AlertDialog.Builder(activity).setMessage(messageRes).setPositiveButton(R.string.ok, null).create();
    }

    public static Dialog createUnsupportedDialog(Activity activity) {
        return createDialog(activity, R.string.please_install_newest_wechat);
    }

    public static Dialog createNotInstalledDialog(Activity activity) {
        return createDialog(activity, R.string.pay_wx_noinstalled);
    }

    public static Dialog createShareFailedDialog(Activity activity) {
        return createDialog(activity, R.string.share_to_weixin_result_fail);
    }

    /**
     * Saves the file behind the share link into the disk folder dirKey (whose parent is
     * parentDirKey) under name, through the current app's save request; the callback hears the end.
     */
    public static void saveToVelnelia(AppContext appContext, String dirKey, String parentDirKey, String linkUrl,
            String name, ResultCallback<SaveShareFileResponse> callback) {
        SaveShareFileRequest request = new SaveShareFileRequest();
        request.setShareKey(Uri.parse(linkUrl).getLastPathSegment());
        request.setFileName(name);
        request.applyDefaults();
        request.setPdirKey(StringUtil.toBytes(dirKey));
        if (parentDirKey != null) {
            request.setPpdirKey(StringUtil.toBytes(parentDirKey));
        }
        RequestScheduler.getInstance().send(request, callback, 0);
    }
}
