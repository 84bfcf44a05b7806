/*
 * Reads team rows from the teams provider and turns them into TeamItem objects. Both queries
 * request the fast form of the per-user URI, so each cursor row carries a native bean handle in
 * column 0. cursorToTeam then reads the fields out of that bean by their position in
 * TEAM_PROJECTION. Errors are logged and not thrown: a single lookup returns null, and the list
 * lookup returns whatever it has collected.
 */
package com.qq.qcloud.teams.provider;

import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.utils.LogUtils;
import com.velnelia.jni.CBeanJNI;

import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.List;

public final class TeamQueries {

    /**
     * The column order fixes the positions that cursorToTeam reads: uin is 0, team_uin is 1, and
     * so on up to can_change_water_mark at 14. Reordering or inserting a column here means
     * changing those indices too.
     */
    public static final String[] TEAM_PROJECTION = {
            "teams.uin",
            "teams.team_uin",
            "teams.team_name",
            "teams.p_dir_key",
            "teams.dir_key",
            "teams.create_time",
            "teams.dir_count",
            "teams.auth_level",
            "teams.total_space",
            "teams.used_space",
            "teams.is_expired",
            "teams.record_name",
            "teams.share_water_mark",
            "teams.preview_water_mark",
            "teams.can_change_water_mark",
    };

    // The first column of a fast-query cursor holds the native bean handle.
    public static TeamItem cursorToTeam(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // Reads the row the cursor is currently on, so the caller must have moved it onto a row
        // first.
        CBeanJNI cBeanJNI = new CBeanJNI(cursor.getLong(0));
        TeamItem teamItem = new TeamItem();
        teamItem.setUin(cBeanJNI.getLong(0, 0));
        teamItem.setTeamUin(cBeanJNI.getLong(1, 0));
        teamItem.setTeamName(cBeanJNI.getString(2));
        teamItem.setPDirKey(cBeanJNI.getString(3));
        teamItem.setDirKey(cBeanJNI.getString(4));
        teamItem.setCreateTime(cBeanJNI.getLong(5, 0));
        teamItem.setDirCount((int) cBeanJNI.getLong(6, 0));
        teamItem.setAuthLevel((int) cBeanJNI.getLong(7, 0));
        teamItem.setTotalSpace(cBeanJNI.getLong(8, 0));
        teamItem.setUsedSpace(cBeanJNI.getLong(9, 0));
        teamItem.setIsExpired((int) cBeanJNI.getLong(10, 0));
        teamItem.setRecordName(cBeanJNI.getString(11));
        // The water-mark flags come back as integers, and only 1 maps to true.
        teamItem.setShareWaterMark((int) cBeanJNI.getLong(12, 0) == 1);
        teamItem.setPreviewWaterMark((int) cBeanJNI.getLong(13, 0) == 1);
        teamItem.setCanChangeWaterMark((int) cBeanJNI.getLong(14, 0) == 1);
        return teamItem;
    }

    public static TeamItem queryTeam(long uin, long teamUin) {
        Cursor cursor = null;
        TeamItem teamItem = null;
        try {
            // The provider adds uin=? from the URI, so only team_uin is filtered here. The sort
            // string also carries LIMIT 1, so at most the row with the highest _id comes back.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), TeamsContract.TeamColumns.getFastTeamUri(uin),
                    TEAM_PROJECTION, "team_uin=? ", new String[]{Long.toString(teamUin)}, "_id DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                teamItem = cursorToTeam(cursor);
            }
        } catch (Throwable throwable) {
            LogUtils.logErrorThrowable("FilesQueryUtils", "queryTeam error", throwable);
        } finally {
            CursorUtils.close(cursor);
        }
        // Null when no row matched or the query threw.
        return teamItem;
    }

    public static List<TeamItem> queryTeams(long uin) {
        // Never null: an error or no rows gives an empty list, and an error during the loop keeps
        // the rows already added.
        List<TeamItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), TeamsContract.TeamColumns.getFastTeamUri(uin),
                    TEAM_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TeamItem teamItem = cursorToTeam(cursor);
                    list.add(teamItem);
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logErrorThrowable("FilesQueryUtils", "queryTeams error", throwable);
        } finally {
            CursorUtils.close(cursor);
        }
        return list;
    }
}
