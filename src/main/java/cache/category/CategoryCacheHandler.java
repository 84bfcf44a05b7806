/*
 * Writes a queued category-list reply into the local database and, when allowed, stores the server
 * version that came with it. handleTask routes by category number: 1 to 4, 100 and 101 go to
 * saveCategory, 200 to savePhotoCategory, and any other number counts as done. Both save paths
 * hand the reply's file items to a CategorySyncHandle, then flush it on success or clear it on
 * failure. CacheManager's worker calls handleTask while holding its shared lock and retries a
 * false result.
 */
package cache.category;

import android.text.TextUtils;

import category.CategoryDbHelper;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.report.ClientInfoReportHelper;
import com.qq.qcloud.utils.LogUtils;
import app.data.CategoryConfig;
import app.sync.CategorySyncHandle;

import java.util.List;

public class CategoryCacheHandler
{

    /**
     * Favorites are synced with the user id, and other categories through onPullSucceed. The
     * return value reports whether the database write succeeded.
     */
    public static boolean saveCategory(CacheRequest request)
    {
        String nextVersion = null;
        long category = request.category;
        VelneliaClient.LibInfoListGetMsgRsp rsp = (VelneliaClient.LibInfoListGetMsgRsp) request.response;
        List<VelneliaClient.FileItem> list = rsp.FileItem_items.get();
        nextVersion = rsp.server_version.get();
        boolean success = false;
        VelneliaApplication app = VelneliaApplication.getInstance();
        CategorySyncHandle handle = new CategorySyncHandle();
        if (category == Category.CategoryKey.FAVORITE.getKey())
        {
            success = handle.syncFavorites(app.getUin(), true, list);
        } else
        {
            success = handle.onPullSucceed(category, list);
        }
        if (success)
        {
            success = handle.flush(true);
        } else
        {
            handle.clear();
        }
        if (!success)
        {
            LogUtils.logWarn("CacheHandle", "category save response fail");
        }
        // The version is stored only when it is non-empty and not "0", the write succeeded and
        // caching is still enabled. For example, version "0" returns the write's result without
        // touching the stored version.
        if ((TextUtils.isEmpty(nextVersion)) || (nextVersion.equals("0")) || (!success) || (!CacheManager.getInstance().isEnabled()))   //invalid version, do not need to cache
            return success;
        //update version
        LogUtils.logInfo("CacheHandle", "update category version");
        // A request with source 0 reports client info, once the last page arrives, if the
        // first-lib report for this category is pending.
        if (ClientInfoReportHelper.isFirstLibPending(category) && request.source == 0)
        {
            if (rsp.finish_flag.get() == 1)
            {
                ClientInfoReportHelper.reportClientInfo((int) category);
            }
        }
        CategoryDbHelper helper = new CategoryDbHelper(VelneliaApplication.getInstance());
        helper.updateVersion(category, VelneliaApplication.getInstance().getUin(), nextVersion);
        // A request with source 1 marks this category's first sync as done, once the last page
        // (finish flag 1) is stored.
        if (request.source == 1 && rsp.finish_flag.get() == 1)
        {
             CategoryConfig.getInstance().setFirstLibSynced(category);
        }
        return success;
    }

    public static boolean handleTask(CacheRequest request)
    {
    	int category = request.category;
        boolean result = false;

        switch (category) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 100:
            case 101:
                result = saveCategory(request);
                break;
            case 200:
                // The result of savePhotoCategory is not used, so category 200 always returns true
                // and the worker does not retry it.
                savePhotoCategory(request);
                result = true;
                break;
            default:
                result = true;
        }
        return result;
    }
    
    /**
     * Stores the reply's items under the photo category key, whatever category the request
     * carries, and records no version.
     */
    public static boolean savePhotoCategory(CacheRequest cacheRequest)
    {
        boolean success;
        
        VelneliaClient.LibInfoListGetMsgRsp rsp = (VelneliaClient.LibInfoListGetMsgRsp) cacheRequest.response;
        List<VelneliaClient.FileItem> itemList = rsp.FileItem_items.get();
        CategorySyncHandle handle = new CategorySyncHandle();
        success = handle.onPullSucceed(Category.CategoryKey.PHOTO.getKey(), itemList);
        if(success)
        {
            success = handle.flush(true);
        }
        else
        {
            handle.clear();
        }
        return success;
    }
}
