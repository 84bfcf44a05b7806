/*
 * Builds and sends WX SDK messages for sharing links, text, images and mini program cards, and
 * answers requests that arrive from WX. Outgoing shares run checkAppInstalled and
 * checkTimelineSupport, map the caller's type to a scene with toScene, tag the request with a
 * createTransaction id and hand a SendMessageToWX.Req to IWXAPI.sendReq. The two send...Resp
 * methods instead answer a GetMessageFromWX request and reuse its transaction. shareList chooses
 * between a mini program card and a webpage card from shouldUseMiniProgram and the type. The
 * thumbnail helpers try item thumbnails first, fall back to icon resources, and compress the
 * bitmap to bytes with BitmapCompressor; no state is kept, as every member is static.
 */
package com.qq.qcloud.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.meta.config.ShareSwitches;
import com.qq.qcloud.share.imagegeneration.ImageGenerator;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.FileUtils;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.image.ResourceBitmaps;
import com.tencent.component.utils.BackgroundExecutor;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.share2.BitmapCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WXHelper
{
    /**
     * A single item gives its own name. Several items give the first name followed by the
     * file_info_more string formatted with the item count, so three items give the first name plus
     * that string with 3. The list must not be empty, because items.get(0) is read in both cases.
     */
    private static String buildTitle(List<ListItems.CommonItem> items, int maxLen)
    {
        int count = items.size();
        String newText;
        if (1 == count)
            newText = items.get(0).getName();
        else
            newText = items.get(0).getName() + VelneliaApplication.getInstance().getString(R.string.file_info_more, new Object[] { Integer.valueOf(items.size()) });

        // The length is counted in bytes of the default encoding, so multi-byte characters reach
        // maxLen sooner than plain ones. An over-long title goes through StringUtil.truncate with
        // the same byte limit, and the change is logged.
        if (newText.getBytes().length > maxLen)
        {
            newText = StringUtil.truncate(newText, maxLen);
            AppLog.error("WXHelper", "title>" + maxLen + " byte");
            AppLog.log("WXHelper", "getTitle:newText=" + newText);
        }
        return newText;
    }

    /**
     * Returns the app's disk_outurl_valid_desc string.
     */
    private static String buildDescription(List<ListItems.CommonItem> items, int maxLen)
    {
        VelneliaApplication app = VelneliaApplication.getInstance();
        return app.getString(R.string.disk_outurl_valid_desc);
    }

    /**
     * Answers a GetMessageFromWX request with a webpage message. buildTitle caps the title at 500
     * bytes, and the thumbnail bytes are sent as given. No install or timeline check runs here;
     * the reply carries the transaction read back from requestBundle.
     */
    public static void sendWebpageResp(IWXAPI api, VelneliaApplication app, List<ListItems.CommonItem> items, byte[] thumbBytes, String url, Bundle requestBundle)
    {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);

        msg.title = buildTitle(items, 500);
        msg.description = buildDescription(items, 1000);
        msg.thumbData = thumbBytes;

        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();

        resp.transaction = getTransaction(requestBundle);
        resp.message = msg;

        api.sendResp(resp);
    }

    /**
     * Same reply flow as sendWebpageResp, but with an image given by local path. checkImageSize
     * runs before anything is built, so a file over 10 MB throws WxImageTooBigException and a null
     * path throws NullPointerException.
     */
    public static void sendImageResp(IWXAPI api, VelneliaApplication app, ListItems.CommonItem item, String imagePath, byte[] thumbBytes, Bundle requestBundle) throws WxImageTooBigException
    {
        checkImageSize(imagePath);

        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.thumbData = thumbBytes;
        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        resp.transaction = getTransaction(requestBundle);
        resp.message = msg;
        api.sendResp(resp);
    }

    /**
     * Rebuilds the incoming request from its Bundle only to read its transaction id, which both
     * reply methods echo back.
     */
    private static String getTransaction(Bundle b)
    {
        GetMessageFromWX.Req req = new GetMessageFromWX.Req(b);
        return req.transaction;
    }

    /**
     * Maps the share type to an SDK scene value: 1 gives 0, 2 gives 1, and any other type falls
     * back to 0, the same as type 1. checkTimelineSupport treats type 2 as the case that needs an
     * extra version check.
     */
    private static int toScene(int type)
    {
        int scene = 0;
        switch (type)
        {
            case 1:
                scene = 0;
                break;
            case 2:
                scene = 1;
                break;
        }

        return scene;
    }

    /**
     * Caps the title at 500 bytes and the description at 1000 bytes, measured in the default
     * encoding as in buildTitle. It then delegates to shareWebpageReq, which runs the install and
     * timeline checks. A null title or description throws on getBytes.
     */
    public static void shareWebpage(IWXAPI api, String url, String title, String description, byte[] thumbBytes, int type) throws WxAppNotInstalledException, WxAppNotSupportTimelineException
    {
        if (title.getBytes().length > 500)
            title = StringUtil.truncate(title, 500);
        if (description.getBytes().length > 1000)
            description = StringUtil.truncate(description, 1000);

        shareWebpageReq(api, url, title, description, thumbBytes, type);
    }

    /**
     * Sends plain text; the same text is also set as the message description.
     */
    public static void shareText(IWXAPI api, String text, int type) throws WxAppNotInstalledException, WxAppNotSupportTimelineException
    {
        checkAppInstalled(api);
        checkTimelineSupport(api, type);

        // This registration happens here and in shareWebpageReq right before sending; shareImage
        // and shareMiniProgram send without it.
        api.registerApp("YOUR_WX_APP_ID");

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = toScene(type);
        // The id is the prefix plus the current milliseconds, e.g. "text12345".
        req.transaction = createTransaction("text");
        req.message = msg;

        api.sendReq(req);
    }

    /**
     * Core webpage request used by shareWebpage and shareList. Unlike shareWebpage, it applies no
     * byte caps of its own to the title or description.
     */
    public static void shareWebpageReq(IWXAPI api, String url, String title, String description, byte[] thumbBytes, int type) throws WxAppNotInstalledException, WxAppNotSupportTimelineException
    {
        checkAppInstalled(api);
        checkTimelineSupport(api, type);

        api.registerApp("YOUR_WX_APP_ID");

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);

        msg.description = description;
        msg.title = title;
        msg.thumbData = thumbBytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = toScene(type);
        req.transaction = createTransaction("webpage");
        req.message = msg;
        api.sendReq(req);
    }

    /**
     * Only type 1 can become a mini program card, and only when shouldUseMiniProgram agrees; type
     * 2 always takes the webpage branch. The mini program branch runs no install or timeline
     * check, while the webpage branch gets both through shareWebpageReq.
     */
    public static void shareList(IWXAPI api, String url, List<ListItems.CommonItem> items, byte[] byteThumb, String shareSource, int type)
            throws WxAppNotInstalledException, WxAppNotSupportTimelineException {
        if (shouldUseMiniProgram(items) && type == 1) {
            shareMiniProgram(VelneliaApplication.getInstance(), api, url, items, byteThumb, shareSource, type);
        } else {
            ShareInfos.ShareInfo shareInfo = ShareInfos.ShareInfo.create(type, items, shareSource);
            shareWebpageReq(api, url, shareInfo.getTitle(), shareInfo.getDescription(), byteThumb, type);
        }
    }

    /**
     * The first path segment of url becomes the share key, so a url whose path is /abc/def gives
     * /page/share/index?share_key=abc. The url needs at least one path segment for paths.get(0) to
     * succeed. type only feeds ShareInfo.create here.
     */
    public static void shareMiniProgram(Context context, IWXAPI api, String url, List<ListItems.CommonItem> items, byte[] byteThumb, String shareSource, int type) {
        ShareInfos.ShareInfo shareInfo = ShareInfos.ShareInfo.create(type, items, shareSource);

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url;
        Uri uri = Uri.parse(url);
        List<String> paths = uri.getPathSegments();
        String shareKey = paths.get(0);
        miniProgramObj.miniprogramType = DeviceUtils2.isDebugBuild() ? 2 : 0;
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
        miniProgramObj.path = "/page/share/index?share_key=" + shareKey;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDescription();
        if (items.size() == 1) {
            msg.thumbData = byteThumb; //单文件时，使用原图作为小程序缩略图
        } else {
            // Several items get a thumbnail built from all of them by ThumbnailCreator.create, the
            // same call createThumbnailBytes starts in the background.
            msg.thumbData = ThumbnailCreator.create(context, items);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        // The scene is fixed to a chat session, so type does not choose it the way toScene does in
        // the other senders.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * A path that does not exist passes this check. Only an existing file longer than 10485760
     * bytes, the 10 MB named in the log, is rejected, so a file of exactly 10485760 bytes is
     * accepted.
     */
    private static void checkImageSize(String imageUrl) throws WxImageTooBigException
    {
        if (imageUrl == null)
            throw new NullPointerException();
        File file = new File(imageUrl);
        if ((file.exists()) && (file.length() > 10485760L))
        {
            AppLog.error("WXHelper", "file size is large than 10MB. file : " + imageUrl);
            throw new WxImageTooBigException();
        }
    }

    /**
     * shareText, shareWebpageReq and shareImage call this before building any message.
     */
    public static void checkAppInstalled(IWXAPI api) throws WxAppNotInstalledException
    {
        if (!api.isWXAppInstalled())
            throw new WxAppNotInstalledException();
    }

    /**
     * Only type 2 is checked. It throws when the installed app's getWXAppSupportAPI value is below
     * 553779201; type 1 and every other type pass.
     */
    public static void checkTimelineSupport(IWXAPI api, int type) throws WxAppNotSupportTimelineException
    {
        if ((type == 2) && (api.getWXAppSupportAPI() < 553779201))
            throw new WxAppNotSupportTimelineException();
    }

    /**
     * The checks run in the order install, timeline, size, so a missing app is reported before an
     * oversized image. The boolean from sendReq is only logged, not returned.
     */
    public static void shareImage(IWXAPI api, String imageUrl, ListItems.CommonItem item, byte[] byteThumb, int type) throws WxAppNotInstalledException, WxAppNotSupportTimelineException, WxImageTooBigException
    {
        checkAppInstalled(api);
        checkTimelineSupport(api, type);
        checkImageSize(imageUrl);

        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imageUrl);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.thumbData = byteThumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = toScene(type);
        req.transaction = createTransaction("img");
        req.message = msg;

        boolean success = api.sendReq(req);

        AppLog.info("WXHelper", "send req:" + success);
    }

    /**
     * Decodes the icon resource chosen by FileIconHelper.getFileIconResId. Any Exception or
     * OutOfMemoryError is logged and yields null, so callers must handle a null bitmap.
     */
    private static Bitmap getItemIcon(ListItems.CommonItem item, VelneliaApplication app)
    {
        Bitmap icon = null;
        try
        {
            int i = FileIconHelper.getFileIconResId(item);
            icon = ResourceBitmaps.decode(app.getResources(), i, null);
        }
        catch (Exception e)
        {
            AppLog.log("WXHelper", e);
        }
        catch (OutOfMemoryError e)
        {
            AppLog.log("WXHelper", e);
        }
        return icon;
    }

    /**
     * Same as getItemIcon, but picks the resource through getTypeIconResId; createFolderBitmap
     * uses it when no large thumbnail loads.
     */
    private static Bitmap getItemIconByType(ListItems.CommonItem item, VelneliaApplication app)
    {
        Bitmap icon = null;
        try
        {
            int i = FileIconHelper.getTypeIconResId(item);
            icon = ResourceBitmaps.decode(app.getResources(), i, null);
        }
        catch (Exception e)
        {
            AppLog.log("WXHelper", e);
        }
        catch (OutOfMemoryError e)
        {
            AppLog.log("WXHelper", e);
        }
        return icon;
    }

    /**
     * Looks up an icon by key name, such as a type key, "folders" or "note", and loads it with
     * ThumbnailUtils. Unlike getItemIcon, only Exception is caught, so an OutOfMemoryError
     * propagates.
     */
    private static Bitmap getIconBitmap(String fileName, VelneliaApplication app)
    {
        Bitmap bg = null;
        try
        {
            int resId = FileIconHelper.getInstance().getIconResIdByName(fileName);
            bg = ThumbnailUtils.loadResourceThumbnail(app.getResources(), resId);
        }
        catch (Exception e)
        {
            AppLog.log("WXHelper", e);
        }
        return bg;
    }

    /**
     * Appends the current time in milliseconds to the type, so "img" at 12345 ms gives "img12345".
     * Two calls with the same prefix in the same millisecond give the same id.
     */
    private static String createTransaction(String type)
    {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Wraps the item in a one-element list and reuses the list overload, passing isRaw as
     * shouldCompressed.
     */
    public static byte[] createThumbnailBytes(ListItems.CommonItem item, boolean isRaw)
    {
        AppLog.info("WXHelper", "createThumbnailBytes single file without path.");
        List<ListItems.CommonItem> list = new ArrayList<>();
        list.add(item);
        return createThumbnailBytes(list, isRaw);
    }

    /**
     * With a filePath, the local thumbnail wins and the icon for the name's type key is the
     * fallback. Without one, type picks the icon: 1 and 3 use the type key, 2 uses "folders" and 4
     * uses "note". Any other type with an empty path, or a failed load, returns null.
     */
    public static byte[] createThumbnailBytesWithUrl(int type, String fileName, String filePath) {
        byte[] bytes = null;
        AppLog.info("WXHelper", "createThumbnailBytes with url.");
        Bitmap watermark = null;
        String typeKey = FileUtils.getTypeKey(fileName);
        if (!TextUtils.isEmpty(filePath)) {
            watermark = ThumbnailUtils.loadPathThumbnail(filePath);
            if (watermark == null) {
                watermark = WXHelper.getIconBitmap(typeKey, VelneliaApplication.getInstance());
            }
        } else {
            if (1 == type) {
                watermark = WXHelper.getIconBitmap(typeKey, VelneliaApplication.getInstance());
            } else if (2 == type) {
                watermark = WXHelper.getIconBitmap("folders", VelneliaApplication.getInstance());
            } else if (3 == type) {
                watermark = WXHelper.getIconBitmap(typeKey, VelneliaApplication.getInstance());
            } else if (4 == type) {
                watermark = WXHelper.getIconBitmap("note", VelneliaApplication.getInstance());
            }
        }
        if (watermark != null) {
            bytes = BitmapCompressor.compress(watermark, false);
        }
        return bytes;
    }

    /**
     * Loads a thumbnail keyed by the path and falls back to the icon for the file name's type key.
     * An empty path skips straight to the icon.
     */
    public static byte[] createThumbnailBytesWithFilePath(String filePath) {
        byte[] bytes = null;
        AppLog.info("WXHelper", "createThumbnailBytes with filePath.");
        Bitmap watermark = null;
        String typeKey = FileUtils.getTypeKey(FileUtils.getName(filePath));
        if (!TextUtils.isEmpty(filePath)) {
            watermark = ThumbnailUtils.loadThumbnailByKey(filePath);
        }
        if (watermark == null) {
            watermark = WXHelper.getIconBitmap(typeKey, VelneliaApplication.getInstance());
        }
        if (watermark != null) {
            bytes = BitmapCompressor.compress(watermark, false);
        }
        return bytes;
    }

    /**
     * Compressed "share_password" icon, or null when the icon cannot be loaded.
     */
    public static byte[] createSharePasswordThumb() {
        Bitmap watermark = WXHelper.getIconBitmap("share_password", VelneliaApplication.getInstance());
        return watermark != null ? BitmapCompressor.compress(watermark, false) : null;
    }

    /**
     * Branches are tried in order: mini program mode with shouldCompressed, then a single item,
     * then a list that is all or starts with type 2 or 4, then every other list. For several items
     * in mini program mode, it only starts ThumbnailCreator.create on BackgroundExecutor and
     * returns null at once. shareMiniProgram calls ThumbnailCreator.create again when sending
     * multi-item cards.
     */
    public static byte[] createThumbnailBytes(final List<ListItems.CommonItem> items, boolean shouldCompressed)
    {
        Bitmap watermark = null;
        byte[] bytes = null;
        if (shouldUseMiniProgram(items) && shouldCompressed) {
            if (items.size() > 1) {
                //为分享小程序预生成缩略图
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ThumbnailCreator.create(VelneliaApplication.getInstance(), items);
                    }
                });
                return bytes;
            } else {
                // A single mini program item gets the larger decorated image from
                // createFolderBitmap instead of a plain icon.
                watermark = createFolderBitmap(items);
            }
        } else if (1 == items.size()) {
            watermark = createThumbnailBitmap(items);
        } else if (isAllFolderOrNote(items) || isFirstFolderOrNote(items)) {
            watermark = ThumbnailUtils.loadItemThumbnail(items.get(0));
            if (watermark == null)
                watermark = WXHelper.getItemIcon(items.get(0), VelneliaApplication.getInstance());
        } else {
            // Here the first item is neither type 2 nor 4. A directory gets the generic
            // share_files_new icon, and anything else gets its own file icon.
            if (items != null && items.size() > 0) {
                if (items.get(0).isDir()) {
                    watermark = getIconBitmap("share_files_new", VelneliaApplication.getInstance());
                } else {
                    watermark = WXHelper.getItemIcon(items.get(0), VelneliaApplication.getInstance());
                }
            } else {
                watermark = getIconBitmap("share_files_new", VelneliaApplication.getInstance());
            }
        }
        // Any branch may leave watermark null, in which case null bytes are returned.
        if (watermark != null)
            bytes = BitmapCompressor.compress(watermark, false);
        return bytes;
    }

    /**
     * Beyond the isAllFolderOrNote test, only the first item is inspected. Its item thumbnail is
     * tried when all items have type 2 or 4 or it is flagged isNoThumb; otherwise an icon is
     * chosen by whether it is a directory.
     */
    public static Bitmap createThumbnailBitmap(List<ListItems.CommonItem> items) {
        Bitmap watermark = null;
        if (WXHelper.isAllFolderOrNote(items) || items.get(0).isNoThumb()) {
            watermark = ThumbnailUtils.loadItemThumbnail(items.get(0));
            if (watermark == null)
                watermark = WXHelper.getItemIcon(items.get(0), VelneliaApplication.getInstance());
        } else {
            if (items.get(0).isDir()) {
                watermark = getIconBitmap("share_files_new", VelneliaApplication.getInstance());
            } else {
                watermark = WXHelper.getItemIcon(items.get(0), VelneliaApplication.getInstance());
            }
        }
        return watermark;
    }

    /**
     * Builds the decorated card image for single-item mini program thumbnails. The first branch
     * uses the large item thumbnail, or the type icon when none loads. It tells
     * ImageGenerator.decorate whether the thumbnail was missing, and returns null when both loads
     * fail.
     */
    public static Bitmap createFolderBitmap(List<ListItems.CommonItem> items) {
        Bitmap folderBitmap = null;
        if (WXHelper.isAllFolderOrNote(items) || items.get(0).isNoThumb()) {
            Bitmap bitmap = ThumbnailUtils.loadLargeItemThumbnail(items.get(0));
            boolean noThumb = false;
            if (bitmap == null) {
                noThumb = true;
                bitmap = WXHelper.getItemIconByType(items.get(0), VelneliaApplication.getInstance());
            }
            if (bitmap == null)
                return folderBitmap;
            folderBitmap = ImageGenerator.decorate(bitmap, noThumb);
        } else {
            // Otherwise the item's icon is centred on a 255x205 canvas filled with the list item
            // colour. If createThumbnailBitmap returns null, null is returned.
            folderBitmap = Bitmap.createBitmap(255, 205, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(folderBitmap);
            canvas.drawColor(VelneliaApplication.getInstance().getResources().getColor(R.color.save_fileto_item_normal));
            Bitmap bitmap = createThumbnailBitmap(items);
            if (bitmap == null)
                return null;
            // Integer division gives the offsets, so a 100x80 icon is drawn at (77, 62) on the
            // 255x205 canvas.
            canvas.drawBitmap(bitmap, (folderBitmap.getWidth() - bitmap.getWidth()) / 2, (folderBitmap.getHeight() - bitmap.getHeight()) / 2, new Paint());
            // This canvas composite is always decorated as having no thumbnail.
            folderBitmap = ImageGenerator.decorate(folderBitmap, true);
        }
        return folderBitmap;
    }

    /**
     * True when every item has type 2 or 4, and also for an empty list because the loop never
     * runs. The first item of any other type ends the scan.
     */
    private static boolean isAllFolderOrNote(List<ListItems.CommonItem> items) {
        boolean result = true;
        for (ListItems.CommonItem item : items) {
            if (item.type != 2 && item.type != 4) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Checks the first item only; a null or empty list gives false.
     */
    private static boolean isFirstFolderOrNote(List<ListItems.CommonItem> items) {
        boolean result = false;
        if (items != null && items.size() != 0) {
            ListItems.CommonItem c = items.get(0);
            result = c.type == 2 ||
                    c.type == 4;
        }
        return result;
    }

    /**
     * Because && binds tighter than ||, this is true in three cases: both switches on; multi mode
     * with no item matched by containsKind6 or containsKind9; or single mode with a list that
     * containsDirs. For example, single mode alone with only plain files gives false.
     */
    public static boolean shouldUseMiniProgram(List<ListItems.CommonItem> items) {
        return ShareSwitches.isSingleMode() && ShareSwitches.isMultiMode()
                || ShareSwitches.isMultiMode() && !(ListItemUtils.containsKind6(items) || ListItemUtils.containsKind9(items))
                || ShareSwitches.isSingleMode() && ListItemUtils.containsDirs(items);
    }

    /**
     * Thrown by checkImageSize when an existing image exceeds 10485760 bytes.
     */
    public static class WxImageTooBigException
            extends Exception
    {
        private static final long serialVersionUID = 1L;

        public WxImageTooBigException()
        {
            super("weixin can't accept image bigger than 10MB");
        }
    }

    /**
     * Thrown by checkTimelineSupport for type 2 when the app's reported API value is below the
     * threshold.
     */
    public static class WxAppNotSupportTimelineException
            extends Exception
    {
        private static final long serialVersionUID = 1L;

        public WxAppNotSupportTimelineException()
        {
            super("weixin application is not support timeline.");
        }
    }

    /**
     * Thrown by checkAppInstalled when isWXAppInstalled returns false.
     */
    public static class WxAppNotInstalledException
            extends Exception
    {
        private static final long serialVersionUID = 1L;

        public WxAppNotInstalledException()
        {
            super("Weixin application is not installed.");
        }
    }
}
