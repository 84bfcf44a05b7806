/*
 * Lets the user pick albums before starting a backup, then hands the start off to the main screen.
 * onCreate takes the config and state monitor from plugin 1's manager, or finishes if there is
 * none. It then loads albums through ChooseAlbumLoader and lets BackupChecker decide whether the
 * bottom bar shows before running check(false). Selections stay in the adapter until back or start
 * calls saveSelection. The start button is enabled only while the list is non-empty and has at
 * least one selected album.
 */
package com.qq.qcloud.plugin.albumbackup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.global.ui.MainFrameActivity;
import app.image4.ScrollPauseListener;
import com.qq.qcloud.picker.AlbumInfo;
import com.qq.qcloud.plugin.albumbackup.AlbumBackupManager;
import album.backup.AlbumBackupPlugin;
import com.qq.qcloud.plugin.albumbackup.config.BackupChecker;
import com.qq.qcloud.plugin.albumbackup.config.BackupConfig;
import com.qq.qcloud.plugin.albumbackup.state.BackupStateMonitor;

import java.util.List;

public class AlbumChooseActivity extends BaseFragmentActivity implements
        LoaderManager.LoaderCallbacks<List<AlbumInfo>>, View.OnClickListener, OnAlbumSelectListener {

    private ListView            listView;
    private Button              backupStartButton;
    private AlbumListAdapter albumAdapter;
    private BackupStateMonitor  backupManager;
    private BackupConfig backupConfig;
    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_choose);
        setTitleText(R.string.title_album_choose_title);
        AlbumBackupPlugin configMng = (AlbumBackupPlugin) VelneliaApplication.getInstance()
                .getFeatureManager().getPlugin(1);
        AlbumBackupManager backupMng = configMng.getManager();
        // A missing manager finishes the activity before any view is set up, so nothing below
        // runs.
        if (backupMng == null) {
            finish();
            return;
        }

        backupConfig = backupMng.getConfig();
        backupManager = backupMng.getStateMonitor();
        initViews();
        getSupportLoaderManager().initLoader(0, null, this);
        // Restarting the same id forces a fresh ChooseAlbumLoader run rather than reusing a loader
        // kept from before.
        getSupportLoaderManager().restartLoader(0, null, this);
        // Start time for the minimum 500 ms loading dialog in onLoadFinished.
        startTime = System.currentTimeMillis();
        showLoadingDialog("");

        BackupChecker checker = new BackupChecker(backupMng);
        // Bottom bar visibility is read from the checker before check(false) runs.
        if (checker.shouldShowBottomBar()) {
            findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        }

        checker.check(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        bindScrollListener();
    }

    @Override
    public boolean onBackBtnClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Saving here covers both the system back key and the title back button, since
        // onBackBtnClick routes through this method.
        albumAdapter.saveSelection();
        super.onBackPressed();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        albumAdapter = new AlbumListAdapter(backupConfig);
        albumAdapter.setOnAlbumSelectListener(this);
        listView.setAdapter(albumAdapter);
        View emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        backupStartButton = (Button) findViewById(R.id.backup_start_btn);
        backupStartButton.setOnClickListener(this);
        // Until the loader delivers, the adapter is empty, so the button starts disabled.
        backupStartButton.setEnabled(hasSelection());
    }

    private boolean hasSelection() {
        // Both counts are required; for example, one selected album with an empty list still gives
        // false.
        return albumAdapter.getSelectedCount() > 0 && albumAdapter.getCount() > 0;
    }

    private void bindScrollListener() {
        // 列表
        listView.setOnScrollListener(new ScrollPauseListener(albumAdapter, false, true));
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                // Re-evaluated once the loaded albums are in the adapter, together with dismissing
                // the dialog.
                backupStartButton.setEnabled(hasSelection());
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backup_start_btn:
                startBackup();
                break;
            default:
                break;
        }

    }

    @Override
    public void onAlbumSelected(String albumPath, boolean selected) {
        // While the monitor reports state 4, changes are refused with a bubble and the adapter and
        // button are left as they were.
        if (backupManager.getState() == 4) {
            showBubble(R.string.album_choose_disabled);
        } else {
            if (selected) {
                albumAdapter.selectAlbum(albumPath);
            } else {
                albumAdapter.unselectAlbum(albumPath);
            }
            backupStartButton.setEnabled(hasSelection());
        }
    }

    /**
     * The selection is saved before the main frame is started with the two backup flags. CLEAR_TOP
     * removes any activities above an existing main frame, and this screen then finishes.
     */
    private void startBackup() {
        albumAdapter.saveSelection();
        Intent intent = new Intent(AlbumChooseActivity.this,
                MainFrameActivity.class);
        intent.putExtra("goto_backup", true);
        intent.putExtra("BACKUP_START", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public Loader<List<AlbumInfo>> onCreateLoader(int id, Bundle args) {
        return new ChooseAlbumLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<AlbumInfo>> loader, List<AlbumInfo> albumList) {
        albumAdapter.clear();
        albumAdapter.setAlbums(albumList);
        albumAdapter.notifyDataSetChanged();
        long endTime = System.currentTimeMillis();
        long consumed = endTime - startTime;
        // This holds the dialog for at least 500 ms: a 200 ms load delays message 1 by 300 ms,
        // while an 800 ms load sends it at once.
        if (consumed > 500L) {
            getHandler().sendEmptyMessage(1);
        } else {
            getHandler().sendEmptyMessageDelayed(1, 500L - consumed);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<AlbumInfo>> loader) {
        // The adapter is emptied so it no longer shows the released list.
        albumAdapter.clear();
        albumAdapter.notifyDataSetChanged();
    }

}
