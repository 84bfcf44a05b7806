package com.qq.qcloud.wxapi;

import android.os.Bundle;

import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.model.CloudFileItem;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.List;

/**
 * Shares the older share screen's cloud items to the chat app, to a friend (type 1) or to the
 * timeline (type 2); the sending itself is WXShareHelper's.
 */
public final class WxShareHelper {
    /** The largest picture the chat app takes by path. */
    private static final long MAX_IMAGE_SIZE = 10L * 1024 * 1024;

    private WxShareHelper() {
    }

    /** Shares the picture at path, which is the device's copy of the item. */
    public static void shareImage(IWXAPI api, String path, CloudFileItem item, int shareType)
            throws WxShareException, WxNotInstalledException, WxNotSupportedException {
        if (new File(path).length() > MAX_IMAGE_SIZE) {
            throw new WxShareException();
        }
        try {
            WXShareHelper.shareImageFile(api, path, toFileInfo(item), shareType);
        } catch (WXNotInstalledException e) {
            throw new WxNotInstalledException();
        } catch (WXApiUnsupportedException e) {
            throw new WxNotSupportedException();
        }
    }

    /** Shares the link of the items, titled with the first item's name. */
    public static void shareLink(IWXAPI api, String link, List<CloudFileItem> items, int shareType)
            throws WxNotInstalledException, WxNotSupportedException {
        FileInfo[] files = new FileInfo[items.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = toFileInfo(items.get(i));
        }
        try {
            WXShareHelper.shareLink(api, link, files, shareType);
        } catch (WXNotInstalledException e) {
            throw new WxNotInstalledException();
        } catch (WXApiUnsupportedException e) {
            throw new WxNotSupportedException();
        }
    }

    /**
     * Answers the chat app's request for content (kept as the request bundle) with the picture at
     * path, the device's copy of the item.
     */
    public static void shareLocalFile(IWXAPI api, CloudFileItem item, String path, Bundle request)
            throws WxShareException {
        if (new File(path).length() > MAX_IMAGE_SIZE) {
            throw new WxShareException();
        }
        WXImageObject image = new WXImageObject();
        image.imagePath = path;
        WXMediaMessage message = new WXMediaMessage(image);
        message.title = item.name;
        answer(api, message, request);
    }

    /**
     * Answers the chat app's request for content with the link of the items, titled with the
     * title given or else the first item's name.
     */
    public static void shareLink(IWXAPI api, List<CloudFileItem> items, String title, String link, Bundle request) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = link;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title != null ? title : items.get(0).name;
        answer(api, message, request);
    }

    private static void answer(IWXAPI api, WXMediaMessage message, Bundle request) {
        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        resp.transaction = request == null ? null : new GetMessageFromWX.Req(request).transaction;
        resp.message = message;
        api.sendResp(resp);
    }

    private static FileInfo toFileInfo(CloudFileItem item) {
        FileInfo info = new FileInfo();
        info.setName(item.name);
        return info;
    }
}
