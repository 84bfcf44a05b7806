/*
 * Checks whether cursors are still usable, treating a null cursor the same as a closed one.
 */
package com.qq.qcloud.utils;

import android.database.Cursor;
import android.util.SparseArray;

public class CursorUtils {
    public static boolean isCursorOpen(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    /**
     * 所有的cursor都已经关闭了
     */
    public static boolean allCursorsClosed(SparseArray<Cursor> cursors) {
        int nClosed = 0;
        for (int i = 0; i < cursors.size(); i++) {
            Cursor cursor = cursors.valueAt(i);
            if (cursor == null || cursor.isClosed()) {
                nClosed++;
            }
        }
        // An empty array gives false, because nClosed stays 0. Two entries, one null and one
        // closed, give true; one open entry among them gives false.
        return nClosed != 0 && nClosed == cursors.size();
    }
}
