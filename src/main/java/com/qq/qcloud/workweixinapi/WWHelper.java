/*
 * Static helpers that send links, images and text to the Work Weixin app through an IWWAPI. Each
 * send first calls checkInstalled, which throws WWAppNotInstalledException before any message is
 * built. It then fills a media object with the content, the app package, the caller's app name and
 * fixed app and agent ids. Finally it hands the object to api.sendMessage.
 */
package com.qq.qcloud.workweixinapi;

import com.qq.qcloud.adapter.ListItems;
import com.tencent.base.Global;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaText;

import java.util.List;

public class WWHelper {

    public static void shareItems(IWWAPI api, String title, List<ListItems.CommonItem> items, byte[] thumbBitmapBytes, String appName) throws WWAppNotInstalledException {
        // Title and description come from ItemShareData built from the items with a null second
        // argument; the link goes out with the given thumbnail bytes.
        ItemShareData shareData = ItemShareData.create(items,null);
        shareLinkWithThumbData(api, title, shareData.getTitle(), shareData.getDescription(), thumbBitmapBytes,appName);
    }

    public static void checkInstalled(IWWAPI api) throws WWAppNotInstalledException {
        if (!api.isWWAppInstalled()) {
            throw new WWAppNotInstalledException();
        }
    }

    /**
     * Embeds the thumbnail bytes in the message; shareLinkWithThumbUrl sends a thumbnail URL
     * instead and is otherwise the same.
     */
    public static void shareLinkWithThumbData(IWWAPI api, String url, String title, String summary, byte[] thumbBytes,String appName) throws WWAppNotInstalledException {
        checkInstalled(api);
        
        final WWMediaLink mediaObj = new WWMediaLink();
        mediaObj.thumbData = thumbBytes;
        mediaObj.webpageUrl = url;
        mediaObj.title = title;
        mediaObj.description = summary;
        mediaObj.appPkg = Global.getPackageName();
        mediaObj.appName = appName;
        mediaObj.appId = "YOUR_WEWORK_CORP_ID";
        mediaObj.agentId = "YOUR_WEWORK_AGENT_ID";
        
        api.sendMessage(mediaObj);
    }

    public static void shareLinkWithThumbUrl(IWWAPI api, String url, String title, String summary, String thumbUrl,String appName) throws  WWAppNotInstalledException {
    	checkInstalled(api);
    	
        final WWMediaLink mediaObj = new WWMediaLink();
        mediaObj.thumbUrl = thumbUrl;
        mediaObj.webpageUrl = url;
        mediaObj.title = title;
        mediaObj.description = summary;
        mediaObj.appPkg = Global.getPackageName();
        mediaObj.appName = appName;
        mediaObj.appId = "YOUR_WEWORK_CORP_ID";
        mediaObj.agentId = "YOUR_WEWORK_AGENT_ID";
        api.sendMessage(mediaObj);
    }
    
    public static void shareImage(IWWAPI api ,String filepath,ListItems.CommonItem item,String appName) throws WWAppNotInstalledException{
    	checkInstalled(api);
    	
    	final WWMediaImage wxMediaObj = new WWMediaImage();  
    	// The shown file name comes from the item while the path comes from filepath, so the two
    	// can differ.
    	wxMediaObj.fileName = item.getName();
        wxMediaObj.filePath = filepath;  
        wxMediaObj.appPkg = Global.getPackageName();
        wxMediaObj.appName = appName;
        wxMediaObj.appId = "YOUR_WEWORK_CORP_ID";
        wxMediaObj.agentId = "YOUR_WEWORK_AGENT_ID";
        api.sendMessage(wxMediaObj);
    } 
    
    public static void shareText(IWWAPI api ,String text,String appName) throws WWAppNotInstalledException{
    	checkInstalled(api);
    	
    	// Only shareText registers the corp id with the api before sending; the other share
    	// methods send without calling registerApp.
    	api.registerApp("YOUR_WEWORK_CORP_ID");
    	final WWMediaText wxMediaObj = new WWMediaText(text);  
    	
        wxMediaObj.appPkg = Global.getPackageName();
        wxMediaObj.appName = appName;
        wxMediaObj.appId = "YOUR_WEWORK_CORP_ID";
        wxMediaObj.agentId = "YOUR_WEWORK_AGENT_ID";
        api.sendMessage(wxMediaObj);
    }
 
    /**
     * Checked exception, so callers of every share method must handle the case where the app is
     * not installed.
     */
    public static class WWAppNotInstalledException extends Exception {

        public WWAppNotInstalledException() {
            super("Work Weixin application is not installed.");
        }
    }
}
