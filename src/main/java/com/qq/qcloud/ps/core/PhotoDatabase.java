package com.qq.qcloud.ps.core;

import android.content.ContentValues;

/**
 * The photo viewer's side of the photo-stream records kept by {@link PSDataCenter}: "path" is the
 * record's local file.
 */
public final class PhotoDatabase {

    private static final PhotoDatabase instance = new PhotoDatabase();

    private PhotoDatabase() {
    }

    public static PhotoDatabase getInstance() {
        return instance;
    }

    /** Writes the values into the photo's record; the monitors hear of it only when notify. */
    public int update(ContentValues values, long id, boolean notify) {
        ContentValues row = new ContentValues();
        if (values.containsKey("path")) {
            row.put("local_path", values.getAsString("path"));
        }
        if (row.size() == 0) {
            return 0;
        }
        int n = PSDataCenter.getInstance().getWritableDatabase().update("photo", row, "id=?",
                new String[] {String.valueOf(id)});
        if (notify) {
            PSDataCenter.getInstance().changed();
        }
        return n;
    }
}
