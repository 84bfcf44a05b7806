package com.qq.qcloud.data;

import android.content.Context;
import com.velnelia.database.sqlite.SQLiteOpenHelper;

import app.config.UserDbCache;

/**
 * The older screens' way to the signed-in user's file database; it is the one UserDbCache keeps.
 */
public final class DatabaseHelper {
    private DatabaseHelper() {
    }

    public static SQLiteOpenHelper getInstance(Context context) {
        return UserDbCache.getInstance().currentDb();
    }
}
