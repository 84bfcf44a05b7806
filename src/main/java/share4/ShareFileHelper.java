/*
 * Builds WeChat open SDK messages for text, images, web pages and mini-program cards, and either
 * sends them as new requests or returns them as responses to a request WeChat started. Outgoing
 * sends pick a scene with toWxScene and tag each request with a transaction from createUniqueId so
 * callbacks can tell them apart; responses instead copy the transaction out of the incoming
 * bundle. Image paths first pass through toShareableImageUri. It swaps a local path for a
 * FileProvider content URI and grants WeChat read access when the OS version, the installed
 * WeChat's support level and the file's location allow it, and otherwise leaves the path as given.
 * Text and web-page sends register the app id before sending.
 */
package share4;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.List;

/**
 * 微信分享
 */
public class ShareFileHelper {
    /**
     * Appends the current time in milliseconds; for example prefix "img" at time 1234 gives
     * img1234, and a null prefix yields just the digits. Two calls with the same prefix in the
     * same millisecond get the same id.
     */
    public static String createUniqueId(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) :
                prefix + System.currentTimeMillis();
    }

    public static boolean supportsFileProviderUri() {
        // Content URIs from FileProvider are required from Android N (API 24) onward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean supportsFileUriShare(IWXAPI api) {
        // Compares the installed WeChat's reported support level with a fixed threshold; below it,
        // the local path is kept.
        return api.getWXAppSupportAPI() >= 0x27000D00;
    }

    public static String getTransactionFromBundle(Bundle bundle) {
        // Parses the incoming request bundle only to read its transaction, which a response must
        // echo.
        return new GetMessageFromWX.Req(bundle).transaction;
    }

    public static int toWxScene(int shareScene) {
        // Scene 1 maps to a chat, 2 to the timeline, and any other value falls back to a chat.
        if (shareScene == 1) {
            return SendMessageToWX.Req.WXSceneSession;
        } else if (shareScene == 2) {
            return SendMessageToWX.Req.WXSceneTimeline;
        } else {
            return SendMessageToWX.Req.WXSceneSession;
        }
    }

    public static void shareImage(IWXAPI api, String imagePath, byte[] thumbData, int shareScene) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(toShareableImageUri(api, imagePath));

        WXMediaMessage wx_message = new WXMediaMessage();
        wx_message.mediaObject = imageObject;
        wx_message.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = toWxScene(shareScene);
        req.transaction = createUniqueId("img");
        req.message = wx_message;

        // Logs the boolean that sendReq returns; unlike the text and web-page sends, no app id is
        // registered here first.
        LogUtils.logInfo("WXShareApi", "send req:" + api.sendReq(req));
    }

    public static void shareText(IWXAPI api, String text, int shareScene) {
        String weChat_APP_ID = "YOUR_WECHAT_APP_ID";
        api.registerApp(weChat_APP_ID);

        // 初始化一个 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = toWxScene(shareScene);
        // req.transaction 用于唯一标识一个请求
        req.transaction = createUniqueId("text");
        req.message = msg;

        // 调用api接口,发送数据到微信
        api.sendReq(req);
    }

    public static void shareWebpage(IWXAPI api, String jumpUrl, String title, String description, byte[] data, int shareScene) {
        String weChat_APP_ID = "YOUR_WECHAT_APP_ID";
        api.registerApp(weChat_APP_ID);

        // 初始化一个 WXWebpageObject 对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = jumpUrl;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.description = description;
        msg.title = title;
        msg.thumbData = data;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = toWxScene(shareScene);
        // req.transaction 用于唯一标识一个请求，用来在回调，判断是哪个请求
        req.transaction = createUniqueId("webpage");
        req.message = msg;

        // 调用接口，发送数据到微信
        api.sendReq(req);
    }

    public static void shareMiniProgram(IWXAPI api, String jumpUrl, String title, String description, byte[] data) {
        WXMiniProgramObject appBrandObject = new WXMiniProgramObject();
        appBrandObject.webpageUrl = jumpUrl; // 兼容低版本的网页链接
        List<String> pathSegments = Uri.parse(jumpUrl).getPathSegments();
        // jumpUrl must have at least one path segment, since the last one is read without an
        // emptiness check.
        String shareKey = pathSegments.get(pathSegments.size() - 1);
        // The mini-program type is chosen from the debug-build flag alone.
        appBrandObject.miniprogramType = DeviceUtils2.isDebugBuild() ? 2 : 0;
        appBrandObject.userName = "YOUR_WECHAT_MINI_PROGRAM_ID";
        appBrandObject.path = "/page/share/index?share_key=" + shareKey;

        WXMediaMessage msg = new WXMediaMessage(appBrandObject);
        msg.title = title;
        msg.description = description;
        msg.thumbData = data;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createUniqueId("webpage");
        req.message = msg;
        // The scene is always a chat here; there is no scene parameter.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    /**
     * 将相应的图片文件地址转为 FileProvider 的 content 地址
     *
     * @param imagePath 文件绝对路径
     * @return 转换后的地址，如果转换失败，就是原来的地址
     */
    public static String toShareableImageUri(IWXAPI api, String imagePath) {
        // Each early return hands back imagePath unchanged, null and empty included.
        if (imagePath == null || imagePath.isEmpty()) {
            LogUtils.logDebug("WXShareApi", "file path empty");
            return imagePath;
        }

        boolean supportsFileUriShare = supportsFileUriShare(api);
        boolean supportsFileProviderUri = supportsFileProviderUri();
        if (!supportsFileUriShare || !supportsFileProviderUri) {
            LogUtils.logDebug("WXShareApi", "none provider uri ability " + supportsFileUriShare + " " + supportsFileProviderUri);
            return imagePath;
        }

        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            LogUtils.logDebug("WXShareApi", "file not exists");
            return imagePath;
        }

        Uri convertedUri;
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths; that case is caught and mapped back to the raw path.
            convertedUri = FileProvider.getUriForFile(VelneliaApplication.getInstance(), "com.qq.qcloud.fileprovider", imageFile);
        } catch (IllegalArgumentException e) {
            LogUtils.logDebug("WXShareApi", "file not under provider paths");
            return imagePath;
        }
        // 使用FileProvider给微信分享授权
        VelneliaApplication.getInstance().grantUriPermission("com.tencent.mm", convertedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LogUtils.logDebug("WXShareApi", "convert content uri " + convertedUri.toString());

        return convertedUri.toString();
    }

    public static void respondWithImage(IWXAPI api, String imagePath, byte[] thumbData, Bundle response) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(toShareableImageUri(api, imagePath));

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        message.thumbData = thumbData;

        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        // Reusing the request's transaction ties this reply to the request WeChat is waiting on.
        resp.transaction = getTransactionFromBundle(response);
        resp.message = message;

        api.sendResp(resp);
    }

    public static void respondWithWebpage(IWXAPI api, String title, String description, byte[] thumbData, String jumpUrl, Bundle response) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = jumpUrl;

        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        message.description = description;
        message.thumbData = thumbData;

        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        resp.transaction = getTransactionFromBundle(response);
        resp.message = message;

        api.sendResp(resp);
    }
}
