/*
 * Shows the size of the offline files and deletes them on request, following the same message flow
 * as the cache screen. On resume an OfflineSizeCallback runs on TaskExecutor and reports the size
 * as GET_CACHED_SIZE_WHAT with a Long. A click shows dialog DIALOG_CLEARING_CACHE_ID and runs
 * ClearOfflineTask. UPDATE_INFO_MSG dismisses that dialog and measures the size again.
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

public class ClearOfflineFileActivity extends BaseActivity implements View.OnClickListener {

    static final int UPDATE_INFO_MSG = 1;
    static final int GET_CACHED_SIZE_WHAT = 2;
    /**
     * Managed-dialog id: Activity.showDialog builds the dialog through onCreateDialog on first use
     * and reuses it after that.
     */
    static final int DIALOG_CLEARING_CACHE_ID = 9;

    Handler handler = getHandler();
    LocalFile localFile;
    AppContext account;
    private TextView cacheInfoText;
    private View clearButton;
    private Dialog clearingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_clear_offline_files);
        localFile = LocalFile.getInstance(AppContext.getInstance());
        cacheInfoText = (TextView) findViewById(R.id.pref_cache_info_summary);
        clearButton = findViewById(R.id.pref_cache_clear_button_id);
        clearButton.setOnClickListener(this);
        account = AppContext.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Measured on every resume, so the summary stays current after returning from other
        // screens.
        TaskExecutor.getInstance().execute(new OfflineSizeCallback(this));
    }

    @Override
    public final void onMessageReceived(Message msg) {
        if (msg.what == UPDATE_INFO_MSG) {
            try {
                // Throws IllegalArgumentException if the dialog was never shown. That is caught so
                // the size refresh below still runs.
                dismissDialog(DIALOG_CLEARING_CACHE_ID);
            } catch (Exception e) {
                LoggerFactory.getLogger("ClearOfflineFileActivity").warn(Log.getStackTraceString(e));
            }
            TaskExecutor.getInstance().execute(new OfflineSizeCallback(this));
        } else if (msg.what == GET_CACHED_SIZE_WHAT) {
            // msg.obj must be a boxed Long; any other type fails the cast.
            long size = (Long) msg.obj;
            // The "unknown" text stays if SizeFormatter throws.
            String humanReadableSize = getString(R.string.unknown);
            try {
                humanReadableSize = SizeFormatter.formatSize(size);
            } catch (Exception e) {
                LoggerFactory.getLogger("ClearOfflineFileActivity").warn(Log.getStackTraceString(e));
            }
            // Uses the same summary template as the cache screen, filled with the formatted size.
            String infoText = getResources().getString(R.string.pref_cache_info_tpl, humanReadableSize);
            cacheInfoText.setText(infoText);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The dialog appears before the deletion task is queued; a failure in either step is
            // only logged.
            showDialog(DIALOG_CLEARING_CACHE_ID);
            TaskExecutor.getInstance().execute(new ClearOfflineTask(this));
        } catch (Exception e) {
            LoggerFactory.getLogger("ClearOfflineFileActivity").warn(Log.getStackTraceString(e));
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_CLEARING_CACHE_ID:
            // The message text differs from the cache screen; the dialog builder is the same.
            String msg = getString(R.string.pref_clearing_offlinefiles_text);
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
