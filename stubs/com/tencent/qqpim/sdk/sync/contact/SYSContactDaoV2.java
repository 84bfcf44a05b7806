// Stand-in for the contacts sync SDK's system contacts DAO: the default queries and inserts that device variants override.
package com.tencent.qqpim.sdk.sync.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;
import java.util.List;

public class SYSContactDaoV2 {

    private static final String TAG = "SYSContactDaoV2";

    protected Context context;
    protected ContentResolver contentResolver;
    protected SYSContactGroupDao groupDao;

    public SYSContactDaoV2(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.groupDao = new SYSContactGroupDao(contentResolver);
    }

    /** Extra condition appended to the raw contact queries; it begins with its own connector. */
    protected String getFileterString() {
        return "";
    }

    /** Ids of all raw contacts that are not deleted. */
    protected void getAllEntityIdDefault(ArrayList<String> idList) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                    "(" + RawContacts.DELETED + " = 0)" + getFileterString(), null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    idList.add(cursor.getString(0));
                }
            }
        } catch (Throwable t) {
            Plog.e(TAG, "getAllEntityId Throwable " + t.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Cursor over the ids of the raw contacts that are not deleted; the caller closes it. */
    protected Cursor queryNumberDefault() {
        try {
            return contentResolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                    "(" + RawContacts.DELETED + " = 0)" + getFileterString(), null, null);
        } catch (Throwable t) {
            Plog.e(TAG, "queryNumber Throwable " + t.getMessage());
            return null;
        }
    }

    /** New raw contacts go to no account (the phone's local store). */
    protected ContentProviderOperation.Builder insertBatchIdsDefault(ContentProviderOperation.Builder builder) {
        return builder.withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null);
    }

    /** Id of the group new contacts are put in, or -1 for none. */
    protected int getDefaultGroupId() {
        return -1;
    }

    protected void refreshGroupMap() {
        if (groupDao.isEmpty()) {
            groupDao.readAllGroups();
        }
    }

    protected void hasDrfaultGroupDefault(ArrayList<ContentProviderOperation> ops, int groupId, int aItemsNumber) {
        if (groupId > 0) {
            handleOperationsFromCategory(ops, groupId, aItemsNumber);
        }
    }

    /**
     * Adds a group membership for each of the last aItemsNumber raw contact inserts in ops, pointing
     * back at the insert's result.
     */
    protected void handleOperationsFromCategory(ArrayList<ContentProviderOperation> ops, int groupId, int aItemsNumber) {
        List<Integer> rawInserts = new ArrayList<Integer>();
        for (int i = ops.size() - 1; i >= 0 && rawInserts.size() < aItemsNumber; i--) {
            ContentProviderOperation op = ops.get(i);
            if (op.isInsert() && RawContacts.CONTENT_URI.equals(op.getUri())) {
                rawInserts.add(i);
            }
        }
        for (int index : rawInserts) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId)
                    .build());
        }
    }

    /** Applies the whole batch; if that fails, applies it contact by contact. */
    protected boolean AddOneByOneDefault(List<ContentProviderOperation> list, List<String> contactIdList, int[] ope_index) {
        try {
            ContentProviderResult[] results = contentResolver.applyBatch(ContactsContract.AUTHORITY,
                    new ArrayList<ContentProviderOperation>(list));
            for (int start : ope_index) {
                if (start >= 0 && start < results.length && results[start].uri != null) {
                    contactIdList.add(String.valueOf(ContentUris.parseId(results[start].uri)));
                }
            }
            return true;
        } catch (Throwable t) {
            Plog.e(TAG, "AddOneByOneDefault Throwable " + t.getMessage());
            return addOneByOne(list, contactIdList, ope_index);
        }
    }

    /**
     * Applies the operations of each contact on its own; ope_index holds the index in list where
     * each contact's operations begin (a contact's back references count from its own first
     * operation). Returns false if any contact failed.
     */
    protected boolean addOneByOne(List<ContentProviderOperation> list, List<String> contactIdList, int[] ope_index) {
        boolean allDone = true;
        for (int i = 0; i < ope_index.length; i++) {
            int start = ope_index[i];
            int end = i + 1 < ope_index.length ? ope_index[i + 1] : list.size();
            if (start < 0 || start >= end || end > list.size()) {
                continue;
            }
            ArrayList<ContentProviderOperation> one = new ArrayList<ContentProviderOperation>();
            for (int j = start; j < end; j++) {
                one.add(list.get(j));
            }
            try {
                ContentProviderResult[] results = contentResolver.applyBatch(ContactsContract.AUTHORITY, one);
                if (results.length > 0 && results[0].uri != null) {
                    contactIdList.add(String.valueOf(ContentUris.parseId(results[0].uri)));
                }
            } catch (Throwable t) {
                Plog.e(TAG, "addOneByOne Throwable " + t.getMessage());
                allDone = false;
            }
        }
        return allDone;
    }
}
