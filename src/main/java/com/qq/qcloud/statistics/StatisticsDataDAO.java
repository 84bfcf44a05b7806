/*
 * Stores statistics records in two SQLite tables until they are reported: op items in
 * statistics_tb, tagged with a type column, and MM items in statistics_mm_tb. Callers insert
 * records as they occur and read back up to MAX_REPORT_ITEM_NUM rows per batch, as a map keyed by
 * row _id. They then pass those keys to the delete methods once the batch is no longer needed. The
 * constructor opens the writable database once, and every method works on that same handle.
 */
package com.qq.qcloud.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class StatisticsDataDAO
{
    private SQLiteDatabase mDB = null;
    
    /**
     * Used as the LIMIT count, so each read returns at most 100 rows; a larger backlog takes
     * repeated read and delete rounds.
     */
    public static final int MAX_REPORT_ITEM_NUM = 100;

    public StatisticsDataDAO(Context context)
    {
        StatisticsDataDbHelper helper = new StatisticsDataDbHelper(context);
        // getWritableDatabase may create or upgrade the database, and throws if it cannot be
        // opened.
        mDB = helper.getWritableDatabase();
    }

    /**
     * Insert and delete methods are synchronized on this object, so writers sharing one DAO run
     * one at a time.
     */
    public synchronized long insertOpItem(StatisticsJsonProto$StatisticsReportItem item, int type)
    {
        ContentValues values = new ContentValues();
        values.put("op", item.op);
        values.put("subop", item.subop);
        values.put("rst", item.rst);
        values.put("service_id", item.service_id);
        values.put("file_type", item.file_type);
        values.put("file_num", item.file_num);
        values.put("file_size", item.file_size);
        values.put("ap_mac", item.ap_mac);
        values.put("speed", item.speed);
        values.put("file_name", item.file_name);
        values.put("extString1", item.extString1);
        values.put("extString2", item.extString2);
        values.put("net_type", item.net_type);
        // The type column lets getOpItems fetch one record kind at a time.
        values.put("type", type);
        // Returns the new row id, or -1 if SQLite reports an error.
        return mDB.insert("statistics_tb", null, values);
    }

    public synchronized long insertMMItem(StatisticsJsonProtoForMM$StatisticsBaseReportItem item)
    {
        ContentValues values = new ContentValues();
        values.put("command_id", item.command_id);
        values.put("result_code", item.result_code);
        values.put("opt_time", item.opt_time);
        values.put("cost_time", item.cost_time);
        values.put("net_type", item.net_type);
        values.put("req_size", item.req_size);
        values.put("rsp_size", item.rsp_size);
        values.put("detail", item.detail);
        return mDB.insert("statistics_mm_tb", null, values);
    }

    public synchronized void deleteOpItem(long id)
    {
        mDB.delete("statistics_tb", "_id=?", new String[] { String.valueOf(id) });
    }

    public synchronized void deleteMMItem(long id)
    {
        mDB.delete("statistics_mm_tb", "_id=?", new String[] { String.valueOf(id) });
    }

    public synchronized void deleteOpItems(Collection<Long> ids)
    {
        // Removes all the given rows in one statement instead of one delete per id.
        String inSelection = createInSelection(ids);
        mDB.delete("statistics_tb", inSelection, null);

    }

    public synchronized void deleteMMItems(Collection<Long> ids)
    {
        String inSelection = createInSelection(ids);
        mDB.delete("statistics_mm_tb", inSelection, null);
    }

    
    /**
     * Builds the WHERE text by hand; ids [5, 9] give "_id IN (  '5' ,  '9' ) ". The collection
     * must hold at least one id, since the closing parenthesis is appended only after the last
     * element.
     */
    private String createInSelection(Collection<Long> ids)
    {
        String query = "_id IN ( ";
        Iterator<Long> it = ids.iterator();
        while(it.hasNext())
        {
            Long id = it.next();
            if(it.hasNext())
            {
                query += " '" + id +"' , ";
            }
            else
            {
                query += " '" + id +"' ) ";
            }
        }
        return query;
    }
    
    
    public LinkedHashMap<Long, StatisticsJsonProto$StatisticsReportItem> getOpItems(int recordType)
    {
        // recordType is an int, so concatenating it into the selection gives a plain numeric
        // comparison.
        String selection = "type = " + recordType;
        Cursor cursor =
                mDB.query("statistics_tb", null, selection, null, null, null, null, "0, " + MAX_REPORT_ITEM_NUM);
        LinkedHashMap<Long, StatisticsJsonProto$StatisticsReportItem> items =
                new LinkedHashMap<Long, StatisticsJsonProto$StatisticsReportItem>();
        while (cursor.moveToNext())
        {
            StatisticsJsonProto$StatisticsReportItem item = new StatisticsJsonProto$StatisticsReportItem(0, 0, 0);
            // The _id is kept as the map key rather than on the item, so callers need the key to
            // delete the row after use.
            long mId = cursor.getLong(cursor.getColumnIndex("_id"));
            item.op = cursor.getInt(cursor.getColumnIndex("op"));
            item.subop = cursor.getInt(cursor.getColumnIndex("subop"));
            item.rst = cursor.getInt(cursor.getColumnIndex("rst"));
            item.service_id = cursor.getInt(cursor.getColumnIndex("service_id"));
            item.file_type = cursor.getString(cursor.getColumnIndex("file_type"));
            item.file_num = cursor.getInt(cursor.getColumnIndex("file_num"));
            item.file_size = cursor.getLong(cursor.getColumnIndex("file_size"));
            item.ap_mac = cursor.getString(cursor.getColumnIndex("ap_mac"));
            item.speed = cursor.getInt(cursor.getColumnIndex("speed"));
            item.file_name = cursor.getString(cursor.getColumnIndex("file_name"));
            item.extString1 = cursor.getString(cursor.getColumnIndex("extString1"));
            item.extString2 = cursor.getString(cursor.getColumnIndex("extString2"));
            item.net_type = cursor.getInt(cursor.getColumnIndex("net_type"));
            items.put(mId, item);
        }
        cursor.close();
        return items;
    }

    
    public LinkedHashMap<Long, StatisticsJsonProtoForMM$StatisticsBaseReportItem> getMMItems()
    {
        // Unlike getOpItems there is no type filter; any 100 rows of the table may be returned.
        Cursor cursor =
                mDB.query("statistics_mm_tb", null, null, null, null, null, null, "0, " + MAX_REPORT_ITEM_NUM);
        LinkedHashMap<Long, StatisticsJsonProtoForMM$StatisticsBaseReportItem> items =
                new LinkedHashMap<Long, StatisticsJsonProtoForMM$StatisticsBaseReportItem>();
        while (cursor.moveToNext())
        {
            StatisticsJsonProtoForMM$StatisticsBaseReportItem item = new StatisticsJsonProtoForMM$StatisticsBaseReportItem();
            long mId = cursor.getLong(cursor.getColumnIndex("_id"));
            item.command_id = cursor.getString(cursor.getColumnIndex("command_id"));
            item.result_code = cursor.getInt(cursor.getColumnIndex("result_code"));
            item.opt_time = cursor.getString(cursor.getColumnIndex("opt_time"));
            item.cost_time = cursor.getInt(cursor.getColumnIndex("cost_time"));
            item.net_type = cursor.getInt(cursor.getColumnIndex("net_type"));
            item.req_size = cursor.getInt(cursor.getColumnIndex("req_size"));
            item.rsp_size = cursor.getInt(cursor.getColumnIndex("rsp_size"));
            item.detail = cursor.getString(cursor.getColumnIndex("detail"));
            items.put(mId, item);
        }
        cursor.close();
        return items;
    }
}
