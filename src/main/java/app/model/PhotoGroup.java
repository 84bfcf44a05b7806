/*
 * Holds one photo group's fields and writes changes to the PhotoGroups content provider table,
 * matching the row by cloud_key. delete2 and update2 act only on the row whose cloud_key equals
 * this object's cloudKey. They tell the app's data uploader about the change only when at least
 * one row was affected. hasName checks album names for the current user through AlbumDao.
 */
package app.model;

import android.content.ContentValues;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.util.INodeUtils;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.LogUtils;

import app.cache.AlbumDao;

public class PhotoGroup {
    /**
     * A cloudKey of 1 marks the default group, as tested by isDefault.
     */
    public final static int DEFAULT_GROUP_ID = 1;
    public VelneliaApplication app;
    /**
     * -1 until assigned. A delete or update before that matches rows whose cloud_key is "-1".
     */
    public int cloudKey = -1;// cloud_key
    public String name; //name
    public String coverCloudKey; //cover_cloud_key
    public long updateTime;
    public long createTime;
    public long modifiedTime;
    public long lastSyncTime;
    public int photoCount;
    public int status;
    public long groupId;

    public PhotoGroup(VelneliaApplication app) {
        this.app = app;
    }

    public static boolean isDefault(int cloudKey){
        return cloudKey == DEFAULT_GROUP_ID;
    }


    public  static boolean hasName(String name){
        return AlbumDao.getInstance(VelneliaApplication.getInstance()).hasAlbumName(VelneliaApplication.getInstance().getUin(),name);
    }

    /**
     * On success, also schedules the group deletion with groupId and cloudKey before notifying the
     * uploader. When no row matched, only a warning is logged.
     */
    public void delete2(){
        String selection = "cloud_key = ?";
        String args[] = {String.valueOf(cloudKey)};
        int res = app.getContentResolver().delete(FileSystemContract.PhotoGroups.photoGroupsUri, selection, args);
        if(res > 0){
            INodeUtils.scheduleGroupDelete(groupId, cloudKey);
            VelneliaApplication.getInstance().getDataUploader().notifyGroupDeleted(String.valueOf(cloudKey));
        }else{
            LogUtils.logWarn("PhotoGroup", "delete photo group failed!");
        }
    }

    public int getCloudKey(){
        return cloudKey;
    }

    public long getGroupId(){
        return groupId;
    }

    public String getName(){
        return name;
    }

    /**
     * Persists only name and cover_cloud_key. Times, counts and status are not written. Returns
     * true when at least one row changed.
     */
    public boolean update2(){
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("cover_cloud_key", coverCloudKey);
        String where = "cloud_key = ?";
        String args[] = {String.valueOf(cloudKey)};
        int res = app.getContentResolver().update(FileSystemContract.PhotoGroups.photoGroupsUri, values, where, args);
        if(res > 0){
            VelneliaApplication.getInstance().getDataUploader().notifyGroupUpdated(String.valueOf(cloudKey));
        }
        return res > 0;
    }

	public void setName(String name) {
		this.name = name;
	}

    @Override
    public String toString() {
        // Keeps the Object default of class name plus hash code.
        return super.toString();
    }
}
