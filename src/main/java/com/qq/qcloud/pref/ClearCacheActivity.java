/*
 * Shows the size of a local cache and clears it on request. On resume, a CacheSizeCallback runs on
 * TaskExecutor; the size comes back as message GET_CACHED_SIZE_WHAT carrying a Long, and is
 * formatted into the summary text. A click shows the managed dialog DIALOG_CLEARING_CACHE_ID and
 * runs ClearCacheTask. UPDATE_INFO_MSG then dismisses that dialog and measures the size again.
 */
package com.qq.qcloud.pref;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.api.LocalFile;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.LoadingDialogBuilder;

import org.slf4j.LoggerFactory;

public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {

    static final int UPDATE_INFO_MSG = 1;
    static final int GET_CACHED_SIZE_WHAT = 2;
    /**
     * Managed-dialog id: Activity.showDialog calls onCreateDialog only the first time this id is
     * shown, then reuses the dialog.
     */
    static final int DIALOG_CLEARING_CACHE_ID = 9;

    Handler handler = getHandler();
    LocalFile localFile;
    private TextView cacheInfoText;
    private View clearButton;
    private Dialog clearingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_clear_cache);
        localFile = LocalFile.getInstance(AppContext.getInstance());
        cacheInfoText = (TextView) findViewById(R.id.pref_cache_info_summary);
        clearButton = findViewById(R.id.pref_cache_clear_button_id);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaskExecutor.getInstance().execute(new CacheSizeCallback(this));
    }

    @Override
    public final void onMessageReceived(Message msg) {
        if (msg.what == UPDATE_INFO_MSG) {
            try {
                // dismissDialog throws IllegalArgumentException if the dialog was never shown.
                // That is caught and logged so the size is still refreshed.
                dismissDialog(DIALOG_CLEARING_CACHE_ID);
            } catch (Exception e) {
                LoggerFactory.getLogger("ClearCacheActivity").warn(Log.getStackTraceString(e));
            }
            TaskExecutor.getInstance().execute(new CacheSizeCallback(this));
        } else if (msg.what == GET_CACHED_SIZE_WHAT) {
            // msg.obj must be a boxed Long; any other type fails the cast.
            long size = (Long) msg.obj;
            // Keeps the "unknown" text when formatting throws.
            String humanReadableSize = getString(R.string.unknown);
            try {
                humanReadableSize = SizeFormatter.formatSize(size);
            } catch (Exception e) {
                LoggerFactory.getLogger("ClearCacheActivity").warn(Log.getStackTraceString(e));
            }
            String infoText = getResources().getString(R.string.pref_cache_info_tpl, humanReadableSize);
            cacheInfoText.setText(infoText);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The dialog is shown before the task is queued, so it is already up when the task
            // finishes.
            showDialog(DIALOG_CLEARING_CACHE_ID);
            TaskExecutor.getInstance().execute(new ClearCacheTask(this));
        } catch (Exception e) {
            LoggerFactory.getLogger("ClearCacheActivity").warn(Log.getStackTraceString(e));
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_CLEARING_CACHE_ID:
            String msg = getString(R.string.pref_claring_cache_text);
            // The dialog is stored in clearingDialog as well as returned to the activity's dialog
            // manager.
            clearingDialog = new LoadingDialogBuilder(this)
                    .setMessage(msg)
                    .create();
            return clearingDialog;
        default:
            break;
        }
        return null;
    }

}
