/*
 * Adapts one handset model's contact access. Group refresh reloads all groups through groupDao,
 * and batch inserts are delegated to addOneByOne. The id listing and the number query both skip
 * contacts flagged in the is_sim_contact column. Each query falls back to the parent's version
 * when it yields no cursor or no rows, and errors are logged, not thrown.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;
import java.util.List;

public class KTouch_W606_ContactDaoV2 extends SYSContactDaoV2 {
    
    public KTouch_W606_ContactDaoV2(Context aContext) {
        super(aContext);
    }
    
    @Override
    protected void refreshGroupMap() {
        // Group refresh here consists only of reloading all groups through groupDao.
        groupDao.readAllGroups();
    }
    
    @Override
    protected boolean AddOneByOneDefault(List<ContentProviderOperation> list, List<String> contactIdList, int[] ope_index) {
        // The operation list, contact ids and ope_index array are passed to addOneByOne unchanged,
        // and its result is returned.
        return addOneByOne(list, contactIdList, ope_index);
    }
    
    @Override
    protected void getAllEntityIdDefault(ArrayList<String> idList) {
        Cursor cursor = null;
        try {
            String selection = "(" + RawContacts.DELETED + " = ?)" + getFileterString();
            // Column 1 carries the SIM flag; rows with 0 are kept and others are skipped in the
            // loop below.
            cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] {
                RawContacts._ID, "is_sim_contact" }, selection, new String[] {
                    String.valueOf(0) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                while(!cursor.isAfterLast()){
                    // keep only contacts not stored on the SIM
                    if(cursor.getInt(1) == 0){
                        idList.add(cursor.getString(0));
                    }
                    cursor.moveToNext();
                }
            } else {
                // Reached only when nothing came back; if every row is a SIM contact the list
                // stays empty and the parent is not asked.
                super.getAllEntityIdDefault(idList);
            }
        } catch (Throwable e) {
            Plog.e("KTouch_W606_ContactDaoV2","getAllEntityId Throwable " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    @Override
    protected Cursor queryNumberDefault() {
        Cursor cursor = null;
        try {
            String selection = "(" + RawContacts.DELETED + " = ? AND "
                    + "is_sim_contact=?)" + getFileterString();
            // Both arguments bind to "0", not deleted and not on the SIM, so here the SIM filter
            // runs in the selection instead of in a loop.
            cursor = contentResolver.query(RawContacts.CONTENT_URI,
                    new String[] { RawContacts._ID }, selection, new String[] {
                            String.valueOf(0), String.valueOf(0) }, null);
        } catch (Throwable e) {
            Plog.e("KTouch_W606_ContactDaoV2","queryNumber Throwable " + e.getMessage());
        }

        // A non-empty cursor is returned open and on its first row; an empty one is closed before
        // the parent's query replaces it.
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        } else {
            if(cursor != null) {
                cursor.close();
            }
        }
        return super.queryNumberDefault();
    }

}
