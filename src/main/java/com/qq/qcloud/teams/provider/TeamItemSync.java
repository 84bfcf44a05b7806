/*
 * Replaces one user's rows in the teams provider with a fresh list. Every row is addressed through
 * a user-scoped URI built from the uin. syncTeams sends the delete of the old rows and the inserts
 * of the new ones to the provider as a single applyBatch call, while deleteByUin clears the same
 * rows on its own. Each TeamItem becomes a ContentValues row keyed by column names that must match
 * the teams table.
 */
package com.qq.qcloud.teams.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.utils.LogUtils;

import app.config.UriParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the teams of a user into the teams table: the list from the server replaces what was
 * stored for that user.
 */
public final class TeamItemSync {

    public static void deleteByUin(long uin) {
        VelneliaApplication.getInstance().getContentResolver().delete(teamsUri(uin), null, null);
    }

    /**
     * Deletes the user's stored teams and inserts the given ones, in one batch.
     */
    public static void syncTeams(long uin, List<TeamItem> teams) {
        Uri uri = teamsUri(uin);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The delete is first in the list so the inserts after it are not removed by it; with null
        // or empty teams the batch only clears the user's rows.
        ops.add(ContentProviderOperation.newDelete(uri).build());
        if (teams != null) {
            for (TeamItem team : teams) {
                ops.add(ContentProviderOperation.newInsert(uri).withValues(toValues(uin, team)).build());
            }
        }
        try {
            // A failure of the batch is logged and not rethrown, so the caller gets no sign of it.
            VelneliaApplication.getInstance().getContentResolver().applyBatch("com.qq.qcloud.teams", ops);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("TeamItemSync", "syncTeams error", e);
        }
    }

    private static Uri teamsUri(long uin) {
        return UriParams.withUid(TeamsContract.TeamColumns.CONTENT_URI, uin);
    }

    private static ContentValues toValues(long uin, TeamItem team) {
        ContentValues values = new ContentValues();
        values.put("uin", uin);
        values.put("team_uin", team.getTeamUin());
        values.put("team_name", team.getTeamName());
        values.put("p_dir_key", team.getPDirKey());
        values.put("dir_key", team.getDirKey());
        values.put("create_time", team.getCreateTime());
        values.put("dir_count", team.getDirCount());
        values.put("auth_level", team.getAuthLevel());
        values.put("total_space", team.getTotalSpace());
        values.put("used_space", team.getUsedSpace());
        values.put("is_expired", team.getIsExpired());
        values.put("record_name", team.getRecordName());
        // The three watermark flags are stored as integers, true as 1 and false as 0.
        values.put("share_water_mark", team.getShareWaterMark() ? 1 : 0);
        values.put("preview_water_mark", team.getPreviewWaterMark() ? 1 : 0);
        values.put("can_change_water_mark", team.getCanChangeWaterMark() ? 1 : 0);
        return values;
    }
}
