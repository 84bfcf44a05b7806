package com.qq.qcloud.ps;

import android.content.Context;

import com.qq.qcloud.AppContext;

/**
 * Records when the account last saw its photo list, each time the list stops showing.
 */
class DataRecorder {

    void flush() {
        AppContext app = AppContext.getInstance();
        app.getContext().getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE).edit()
                .putLong(app.getUin() + "qqdisk.pref.ps.last.view", System.currentTimeMillis()).apply();
    }
}
