package com.qq.qcloud.provider;

import android.content.ContentValues;

import com.velnelia.database.sqlite.SQLiteDatabase;

/**
 * Adjusts the aggregate counts of a work_photo_group row identified by uin and cloud_key.
 */
public class WorkPhotoGroupUpdater
{
    // Zero is written as "-0" so it can be appended directly after a column name
    public final String formatDelta(int delta) {
        if(delta==0){
        	return "-"+delta;
        }
    	String deltaString = String.valueOf(delta);
        return delta > 0 ? "+" + deltaString : deltaString;
    }
    
    /**
     * Deltas are concatenated right after the column name, so a negative value such as -3 forms
     * "photo_count-3". MAX(...,0) stops any count from going below zero.
     */
    public final void setCountsClamped(String uin, String key, int photoCount, int picCount, int videoCount) {
        String photoDelta = formatDelta(photoCount);
        String picDelta = formatDelta(picCount);
        String videoDelta = formatDelta(videoCount);
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE work_photo_group SET photo_count= MAX(photo_count").append(photoDelta)
            .append(",0),pic_count= MAX(pic_count").append(picDelta)
            .append(",0),video_count= MAX(video_count").append(videoDelta)
            .append(",0) WHERE uin=?")
            .append(" AND cloud_key=?");
        database.execSQL(builder.toString(), new Object[] { uin, key });
    }

    /**
     * Appends the raw values to the SQL text, so each delta is added as a literal.
     */
    public final void addCounts(String uin, String key, int photoCount, int picCount, int videoCount) {
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE work_photo_group SET photo_count=photo_count+").append(photoCount)
        	.append(",pic_count=pic_count+").append(picCount)
        	.append(",video_count=video_count+").append(videoCount)
        	.append(" WHERE uin=?")
        	.append(" AND cloud_key=?");
        database.execSQL(builder.toString(), new Object[] { uin, key });
    }

    /**
     * The sign of photoCount alone picks the path. A positive pic or video delta paired with a
     * negative photoCount goes through the clamped form, which still adds it, because a positive
     * value is written with a leading plus sign.
     */
    public void applyCountDelta(String uinStr, String cLoudKey, int photoCount, int picCount, int videoCount) {
        if (photoCount >= 0) {
            addCounts(uinStr, cLoudKey, photoCount, picCount, videoCount);
            return;
        }
        setCountsClamped(uinStr, cLoudKey, photoCount, picCount, videoCount);
    }

    public SQLiteDatabase database;

     public WorkPhotoGroupUpdater(SQLiteDatabase database)
     {
         this.database = database;
     }

     public int updateRows(ContentValues group, String selection, String[] selectionArgs)
     {
         return database.update("work_photo_group", group, selection, selectionArgs);
     }
}
