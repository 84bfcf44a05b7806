package com.qq.qcloud.activity.tools.localized;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.utils.BackgroundTask;
import com.qq.qcloud.utils.SizeFormatter;

import app.dialog.BottomBarFragment;

import app.localized.LocalizedHelper;

import app.offline.OfflineFragment;

import app.provider.UserActivityTracker;

import task.TaskRunner;

/**
 * Hosts the list of downloaded (offline) files with a bottom operation bar for the current
 * selection, and shows the total size of those files under the list.
 */
public class LocalizedActivity extends RootTitleBarActivity {
    public OfflineFragment listFragment;
    public TextView offlineSizeText;

    public final void showListFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        listFragment = OfflineFragment.newInstance();
        transaction.replace(R.id.fragment_contain, listFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public BottomBarFragment createPresenter() {
        BottomBarFragment f = new BottomBarFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fw_operation_bar, f);
        transaction.commit();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_localized);
        offlineSizeText = (TextView) findViewById(R.id.offline_size_text);
        showListFragment();
        updateOfflineSize();
    }

    /**
     * Sums the downloaded files again off the main thread (safe-box downloads left out) and shows
     * the total; the list calls this when a file turned out to be gone.
     */
    public void updateOfflineSize() {
        BackgroundTask.execute(new BackgroundTask<Long>(getHandler()) {
            @Override
            public Long doInBackground(TaskRunner.TaskContext context) {
                return LocalizedHelper.getDownloadedSize(true);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, Long size) {
                if (isFinishing() || offlineSizeText == null) {
                    return;
                }
                offlineSizeText.setText(getString(R.string.localized_offline_size, SizeFormatter.formatSize(size)));
            }
        });
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter<>(this);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The list handles keys first, for example to leave a selection.
        if (listFragment != null && listFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
