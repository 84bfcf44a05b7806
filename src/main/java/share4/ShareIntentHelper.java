/*
 * Sends images, text and links to WeWork through the IWWAPI interface. Each method fills one
 * message model with the content plus the same sender fields, and then calls sendMessage. Those
 * fields are the app package from AppContextHolder, the caller's app name, and fixed corp and
 * agent ids. Only sendTextMessage registers the corp id before sending. The two link methods
 * differ only in whether the thumbnail is given as a URL or as raw bytes.
 */
package share4;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaText;

import app.global.AppContextHolder;

public class ShareIntentHelper {
    public static void sendImageMessage(IWWAPI wwapi, String imagePath, String title, String appName) {
        WWMediaImage image = new WWMediaImage();
        // The title is used as the file name shown for the image.
        image.fileName = title;
        image.filePath = imagePath;
        image.appPkg = AppContextHolder.getAppPackageName();
        image.appName = appName;
        image.appId = "YOUR_WEWORK_CORP_ID";
        image.agentId = "YOUR_WEWORK_AGENT_ID";
        wwapi.sendMessage(image);
    }

    public static void sendTextMessage(IWWAPI wwapi, String content, String appName) {
        // Registration happens on every text send, just before the message is built.
        wwapi.registerApp("YOUR_WEWORK_CORP_ID");
        WWMediaText text = new WWMediaText(content);
        text.appPkg = AppContextHolder.getAppPackageName();
        text.appName = appName;
        text.appId = "YOUR_WEWORK_CORP_ID";
        text.agentId = "YOUR_WEWORK_AGENT_ID";
        wwapi.sendMessage(text);
    }

    public static void sendLinkMessageWithUrlThumb(IWWAPI wwapi, String jumpUrl, String title, String description, String imageUrl, String appName) {
        WWMediaLink link = new WWMediaLink();
        // The thumbnail is given by URL here; the data-thumb variant sets thumbData instead.
        link.thumbUrl = imageUrl;
        link.webpageUrl = jumpUrl;
        link.title = title;
        link.description = description;
        link.appPkg = AppContextHolder.getAppPackageName();
        link.appName = appName;
        link.appId = "YOUR_WEWORK_CORP_ID";
        link.agentId = "YOUR_WEWORK_AGENT_ID";
        wwapi.sendMessage(link);
    }

    public static void sendLinkMessageWithDataThumb(IWWAPI wwapi, String jumpUrl, String title, String description, byte[] imageData, String appName) {
        WWMediaLink link = new WWMediaLink();
        link.thumbData = imageData;
        link.webpageUrl = jumpUrl;
        link.title = title;
        link.description = description;
        link.appPkg = AppContextHolder.getAppPackageName();
        link.appName = appName;
        link.appId = "YOUR_WEWORK_CORP_ID";
        link.agentId = "YOUR_WEWORK_AGENT_ID";
        wwapi.sendMessage(link);
    }
}
