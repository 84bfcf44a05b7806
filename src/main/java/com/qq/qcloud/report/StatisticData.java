/*
 * Writes statistics rows into the login, click and request tables of StatisticsDbHelper's database
 * and reads each table back into a map from row _id to a VelneliaClient protocol item. It also
 * deletes rows by _id. The map keys are the same _id values the delete methods accept, so the rows
 * behind a set of sent items can be removed by their keys. Device id, version, channel-name and
 * platform strings are computed once in the constructor and copied into every built item. The
 * build methods read cursor columns by position, which relies on the queries returning all columns
 * in the table's CREATE order.
 */
package com.qq.qcloud.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.DebugUtils;
import com.qq.qcloud.utils.DeviceInfo;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.NetworkUtils2;

import app.collect.CursorUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 插入统计数据的帮助类
 */
public class StatisticData {

    public Context context;
    public StatisticsDbHelper dbHelper;
    public final String devId;
    public final String velneliaVersion;
    public final String channelName;
    public final String devType;
    public final String platformVersion;

    public StatisticData(final Context context) {
        this.velneliaVersion = DebugUtils.getVersionName();
        this.channelName = DebugUtils.getChannelName();
        this.devType = DeviceInfo.getDeviceType();
        // For example, release "9" with device type "T" gives "Android 9(T)".
        this.platformVersion = "Android " + Build.VERSION.RELEASE + "(" + this.devType + ")";

        this.context = context;
        this.dbHelper = new StatisticsDbHelper(context);
        this.devId = DeviceInfo.getDeviceId(context);
    }

    /**
     * Builds the WHERE clause for the delete methods; ids {3, 7} give "_id IN (  '3' ,  '7' ) ".
     * The quoted values still match the INTEGER _id because SQLite applies the column's numeric
     * affinity to the text operand.
     */
    public final String buildIdInClause(final Collection<Long> ids) {

        String str = "_id IN ( ";
        final Iterator<Long> iter = ids.iterator();
        while (iter.hasNext()) {
            Long id = iter.next();
            // The last id closes the parenthesis instead of adding a separator.
            if (iter.hasNext()) {
                str += " '" + id + "' , ";
            } else {
                str += " '" + id + "' ) ";
            }
        }
        return str;
    }

    /**
     * Returns true only when at least one row was deleted. If the database cannot be opened, the
     * error is logged and the result is false. The login and request variants below work the same
     * way on their own tables.
     */
    public boolean deleteClickReports(final Collection<Long> ids) {

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            Logger2.logWarnError("StatisticData", e);
            return false;
        }

        long result = db.delete(StatisticsDbHelper.TABLE_CLICK_REPORT, buildIdInClause(ids), null);
        return result > 0;
    }

    public boolean deleteLoginReports(final Collection<Long> ids) {

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            Logger2.logWarnError("StatisticData", e);
            return false;
        }

        long result = db.delete(StatisticsDbHelper.TABLE_LOGIN_REPORT, buildIdInClause(ids), null);
        return result > 0;
    }

    public boolean deleteRequestReports(final Collection<Long> ids) {

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            Logger2.logWarnError("StatisticData", e);
            return false;
        }

        long result = db.delete(StatisticsDbHelper.TABLE_REQUEST_REPORT, buildIdInClause(ids), null);
        return result > 0;
    }

    /**
     * 按钮点击上报，记录入库
     */
    public boolean insertClickReport(final int actionId, final int subActionId,
                                     final int thrActionId, final int report_type) {

        // These values fill click-table columns 1 to 5, 7 and 12. int_ext_2 (column 7) holds the
        // insert time in ms, and buildClickItem later sends it as intext_2.
        ContentValues values = new ContentValues();
        values.put("uin", VelneliaApplication.getInstance().getUin());
        values.put("action_type_id", actionId);
        values.put("sub_action_type_id", subActionId);
        values.put("thr_action_type_id", thrActionId);
        values.put("net_type", NetworkUtils2.getNetType(this.context));
        values.put("int_ext_2", System.currentTimeMillis());
        values.put("report_type", report_type);

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            Logger2.logWarnError("StatisticData", e);
            return false;
        }

        long result = db.insert(StatisticsDbHelper.TABLE_CLICK_REPORT, null, values);
        // insert returns the new row id or -1 on failure, and AUTOINCREMENT ids start at 1, so a
        // value > 0 means the row was written.
        return result > 0;
    }

    /**
     * 启动或切换的上报
     */
    public boolean insertLoginReport(final boolean isAcrossDay) {

        ContentValues values = new ContentValues();
        values.put("uin", VelneliaApplication.getInstance().getUin());
        values.put("net_type", NetworkUtils2.getNetType(this.context));
        // Stored as 1 or 0 in is_across_day (column 3), which buildLoginItem sends as intext_1.
        values.put("is_across_day", isAcrossDay ? 1 : 0);
        values.put("int_ext_2", System.currentTimeMillis());
        // dev_type is column 6 and becomes stringext_4 when non-empty.
        values.put("dev_type", this.devType);

        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            Logger2.logWarnError("StatisticData", e);
            return false;
        }
        long result = db.insert(StatisticsDbHelper.TABLE_LOGIN_REPORT, null, values);
        return result > 0;
    }

    /**
     * 创建请求行为
     * 根据不同的子行为上报不同的数据。
     *
     * @param uin          - 用户 uin
     * @param actionType   - 行为 ID
     * @param subActionId  - 子行为 ID
     * @param intExt1      - intExt1的值
     * @param intExt2      - intExt2的值 （只有在子行为ID为 2003 时才写入）
     * @param stringExt7   - stringExt7 的值 （只有在子行为ID为 2003 时才写入）
     */
    public boolean insertRequestReport(final long uin, final int actionType,
                                       final int subActionId, final int intExt1, final int intExt2,
                                       final String stringExt7) {

        // Only these four columns, plus the two below for sub-action 2003, are written; every
        // other request column stays NULL.
        ContentValues values = new ContentValues();
        values.put("uin", uin);
        values.put("action_type_id", actionType);
        values.put("sub_action_type_id", subActionId);
        values.put("int_ext_1", intExt1);

        // 子行为 ID 为 2003 时额外写入 int_ext_2 和 string_ext_7
        if (subActionId == 2003) {
            // buildRequestItem reads string_ext_7 back from column 26 for sub-action 2003.
            values.put("int_ext_2", intExt2);
            values.put("string_ext_7", stringExt7);
        }

        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            Logger2.logWarnError("StatisticData", e);
            return false;
        }
        long result = db.insert(StatisticsDbHelper.TABLE_REQUEST_REPORT, null, values);
        // DEBUG 信息
        if (DebugUtils.isDebugEnabled()) {
            if (result > 0) {
                Logger2.logVerbose("StatisticData", "[Report] insert a video play state item. actionTypeId:" + actionType
                        + " subActionTypeId:" + subActionId + " intExt_1:" + intExt1
                        + " intExt_2:" + intExt2 + " stringExt_7:" + stringExt7);
            } else {
                Logger2.logVerbose("StatisticData", "[Report] insert a video play state item db error."
                        + " actionTypeId:" + actionType + " subActionTypeId:" + subActionId + " intExt_1:"
                        + intExt1 + " intExt_2:" + intExt2 + " stringExt_7:" + stringExt7);
            }
        }
        return result > 0;
    }

    /**
     * Reads every login row and keys it by column 0 (_id). Any exception is logged and the rows
     * read so far are returned, so the map may be partial or empty. The cursor is closed in every
     * case. queryClickReports and queryRequestReports follow the same pattern on their tables.
     */
    synchronized public HashMap<Long, VelneliaClient.OzProxyTable39Item> queryLoginReports() {

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(StatisticsDbHelper.TABLE_LOGIN_REPORT);

        HashMap<Long, VelneliaClient.OzProxyTable39Item> map = new HashMap<Long, VelneliaClient.OzProxyTable39Item>();
        Cursor c = null;
        try {
            // The null projection selects all columns in table order, which the build methods
            // index by position. This goes through StatisticsDbHelper.getReadableDatabase, which
            // may first set SQLite's temp directory.
            c = builder.query(this.dbHelper.getReadableDatabase(), null, null, null, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    VelneliaClient.OzProxyTable39Item item = this.buildLoginItem(c);
                    map.put(id, item);
                }
            }
        } catch (Throwable t) {
            Logger2.logError("StatisticData", t.getMessage());
        } finally {
            CursorUtils.close(c);
        }
        return map;
    }

    public HashMap<Long, VelneliaClient.OzProxyTable40Item> queryClickReports() {

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(StatisticsDbHelper.TABLE_CLICK_REPORT);

        HashMap<Long, VelneliaClient.OzProxyTable40Item> map = new HashMap<Long, VelneliaClient.OzProxyTable40Item>();
        Cursor c = null;
        try {
            c = builder.query(this.dbHelper.getReadableDatabase(), null, null, null, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    VelneliaClient.OzProxyTable40Item item = this.buildClickItem(c);
                    map.put(id, item);
                }
            }
        } catch (Throwable t) {
            Logger2.logError("StatisticData", t.getMessage());
        } finally {
            CursorUtils.close(c);
        }
        return map;
    }

    public HashMap<Long, VelneliaClient.OzProxyTable41Item> queryRequestReports() {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(StatisticsDbHelper.TABLE_REQUEST_REPORT);

        HashMap<Long, VelneliaClient.OzProxyTable41Item> map = new HashMap<Long, VelneliaClient.OzProxyTable41Item>();
        Cursor c = null;
        try {
            c = builder.query(this.dbHelper.getReadableDatabase(), null, null, null, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    VelneliaClient.OzProxyTable41Item item = this.buildRequestItem(c);
                    map.put(id, item);
                }
            }
        } catch (Throwable t) {
            Logger2.logError("StatisticData", t.getMessage());
        } finally {
            CursorUtils.close(c);
        }
        return map;
    }

    /**
     * 构建统计数据的启动和切换记录
     */
    public final VelneliaClient.OzProxyTable39Item buildLoginItem(final Cursor c) {

        // Column positions follow TABLE_LOGIN_CREATE_SQL: 1 uin, 2 net_type, 3 is_across_day, 4
        // int_ext_2, 6 dev_type. Columns 5, 7 and 8 are not read.
        VelneliaClient.OzProxyTable39Item item = new VelneliaClient.OzProxyTable39Item();
        item.uin.set(c.getLong(1));
        item.app_id.set(VelneliaApplication.getInstance().getAppId());
        item.channel_id.set(DebugUtils.getChannelId());
        item.platform.set(1);
        item.platform_version.set(this.platformVersion);
        item.dev_id.set(this.devId);
        item.velnelia_version.set(this.velneliaVersion);
        item.net_type.set(c.getInt(2));
        item.intext_1.set(c.getInt(3));
        item.intext_2.set(c.getLong(4));

        if (!TextUtils.isEmpty(c.getString(6))) {
            item.stringext_4.set(c.getString(6));
        }

        // Unlike devId, the secondary device id is looked up again for each row, and it is set
        // only when non-empty.
        String deviceId = DeviceInfo.getSecondaryDeviceId(VelneliaApplication.getInstance());
        if (!TextUtils.isEmpty(deviceId)) {
            item.stringext_5.set(deviceId);
        }
        return item;
    }

    /**
     * 构建统计数据的点击记录
     */
    public final VelneliaClient.OzProxyTable40Item buildClickItem(final Cursor c) {
        // Positions follow TABLE_CLICK_CREATE_SQL: 2 to 4 are the action ids, 5 net_type, 7
        // int_ext_2 (the insert time) and 9 int_ext_4, which is read as text. report_type at 12 is
        // not copied.
        VelneliaClient.OzProxyTable40Item item = new VelneliaClient.OzProxyTable40Item();
        item.uin.set(c.getLong(1));
        item.app_id.set(VelneliaApplication.getInstance().getAppId());
        item.channel_id.set(DebugUtils.getChannelId());
        item.platform.set(1);
        item.platform_version.set(this.platformVersion);
        item.dev_id.set(this.devId);
        item.velnelia_version.set(this.velneliaVersion);

        item.actiontype_id.set(c.getInt(2));
        item.subactiontype_id.set(c.getInt(3));
        item.thractiontype_id.set(c.getInt(4));
        item.net_type.set(c.getInt(5));
        item.intext_2.set(c.getLong(7));

        if (!TextUtils.isEmpty(c.getString(9))) {
            item.stringext_4.set(c.getString(9));
        }
        return item;
    }

    /**
     * 构建统计数据的http请求记录
     */
    public final VelneliaClient.OzProxyTable41Item buildRequestItem(final Cursor c) {
        // Positions follow TABLE_REQUEST_CREATE_SQL. item_type (6), batch_id (9), package_id (10)
        // and third_party_result (19) are skipped. The common fields are set for every row before
        // the sub-action branches below add their extras.
        VelneliaClient.OzProxyTable41Item item = new VelneliaClient.OzProxyTable41Item();
        item.uin.set(c.getLong(1));
        item.app_id.set(VelneliaApplication.getInstance().getAppId());
        item.channel_id.set(DebugUtils.getChannelId());
        item.module_id.set(c.getInt(2));

        item.platform.set(1);
        item.platform_version.set(this.platformVersion);
        item.dev_id.set(this.devId);
        item.velnelia_version.set(this.velneliaVersion);

        item.actiontype_id.set(c.getInt(3));
        item.subactiontype_id.set(c.getInt(4));
        item.thractiontype_id.set(c.getInt(5));
        item.result_flag.set(c.getLong(7));
        item.secondupload_flag.set(c.getInt(8));
        item.net_type.set(c.getLong(11));
        item.file_name.set(c.getString(12));
        item.file_size.set(c.getLong(13));
        item.file_extension.set(c.getString(14));
        item.file_id.set(c.getString(15));
        item.file_speed.set(c.getLong(16));
        item.op_time.set(c.getLong(17));
        item.file_info.set(c.getString(18));

        // int ext1
        item.intext_1.set(c.getLong(20));
        // int ext2
        item.intext_2.set(c.getLong(21));
        //string ext_24
        if (c.getString(43) != null) {
            // Cursor.getString returns null for a NULL column, so this check and the ones below
            // keep unset text off the item.
            item.stringext_24.set(c.getString(43));
        }

        // int ext_13,14,15,16
        item.intext_13.set(c.getLong(32));
        item.intext_14.set(c.getLong(33));
        item.intext_15.set(c.getLong(34));
        item.intext_16.set(c.getLong(35));

        //如果 sub_action_type_id 为751
        if(751L ==item.subactiontype_id.get())
        {
            //int ext4
            item.intext_4.set(c.getLong(23));

            //string ext7
            if (c.getString(26) != null) {
                // Branch 751 adds int_ext_4 and strings 7 and 8. It adds int_ext_5 only when
                // result_flag (column 7) equals 1810008, so a 751 row with result_flag 0 leaves
                // intext_5 unset.
                item.stringext_7.set(c.getString(26));
            }

            //string ext8
            if (c.getString(27) != null) {
                item.stringext_8.set(c.getString(27));
            }

            //result_flag 为 1810008 时才带上 int ext5
            if(1810008L  ==
                    item.result_flag.get())
            {
                //int ext5
                item.intext_5.set(c.getLong(24));
            }

            // This early return and the one in branch 651 return the same item as the final
            // return; they only end the branch.
            return item;
        }
        //如果 sub_action_type_id 为651
        else if(651L  ==
                item.subactiontype_id.get())
        {
            //int ext3
            item.intext_3.set(c.getLong(22));

            //int ext4
            item.intext_4.set(c.getLong(23));

            //int ext5
            item.intext_5.set(c.getLong(24));

            //int ext6
            item.intext_6.set(c.getLong(25));

            //string ext7
            if (c.getString(26) != null) {
                // Branch 651 copies int_ext_3 to int_ext_6 (columns 22 to 25) and string_ext_7 to
                // string_ext_11 (columns 26 to 30), each string only when non-null.
                item.stringext_7.set(c.getString(26));
            }

            //string ext8
            if (c.getString(27) != null) {
                item.stringext_8.set(c.getString(27));
            }

            //string ext9
            if (c.getString(28) != null) {
                item.stringext_9.set(c.getString(28));
            }

            //string ext10
            if (c.getString(29) != null) {
                item.stringext_10.set(c.getString(29));
            }

            //string ext11
            if (c.getString(30) != null) {
                item.stringext_11.set(c.getString(30));
            }

            return item;
        }
        //如果 sub_action_type_id 为2003
        else if(2003L ==
                item.subactiontype_id.get())
        {
            //string ext7
            if (c.getString(26) != null) {
                // Branch 2003 adds only string_ext_7, the column insertRequestReport writes for
                // that sub-action. Any other sub-action id gets just the common fields.
                item.stringext_7.set(c.getString(26));
            }
        }

        return item;
    }
}
