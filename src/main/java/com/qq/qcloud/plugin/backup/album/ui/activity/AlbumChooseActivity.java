/*
 * Lets the user choose which device photo galleries are backed up. On creation it takes the backup
 * facade from the plugin registry and builds the list through AlbumChooseAdapter. It then starts
 * AlbumListLoader, which queries galleries off the main thread while a loading dialog is shown.
 * onLoadFinished fills the adapter and posts MSG_AFTER_DATA_LOAD to the activity handler, which
 * enables the start button and dismisses the dialog. Switch changes reach onAlbumCheckedChanged,
 * which may refuse them, and the selection is written back to the facade when the user presses
 * back or starts the backup.
 */
package com.qq.qcloud.plugin.backup.album.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.utils.BaseAsyncLoader;

import java.util.ArrayList;
import java.util.List;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPlugin;
import album.backup.AlbumBackupPluginContext;

import app.image4.ScrollPauseListener;

import app.picker.MediaStoreHelper;
import app.picker.MediaStoreHelper.GalleryEntity;

public class AlbumChooseActivity extends BaseFragmentActivity implements View.OnClickListener, AlbumChooseAdapter.AlbumSelectListener, LoaderManager.LoaderCallbacks<List<GalleryEntity>> {
    public ListView listView;
    public Button startButton;
    public AlbumChooseAdapter adapter;
    public AlbumBackupFacade backupSource;
    /**
     * Wall-clock time in milliseconds at which loading began. onCreate sets it and onLoadFinished
     * reads it to pad the dialog's display time; it is zero until onCreate sets it.
     */
    public long startTime = 0;

    public static class AlbumListLoader extends BaseAsyncLoader<List<GalleryEntity>> {
        public AlbumListLoader(Context context) {
            super(context);
        }

        @Override
        public List<GalleryEntity> loadInBackground () {
            final List<GalleryEntity> result = new ArrayList<>();
            MediaStoreHelper.startLoadGalleries(new MediaStoreHelper.GalleryCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoaded(List<GalleryEntity> list) {
                    result.addAll(list);
                }

                @Override
                public boolean isCancelled () {
                    return isAbandoned();
                }
            });
            return result;
        }

        @Override
        public void onStartLoading() {
            forceLoad();
        }
    }

    @Override
    public void onAlbumCheckedChanged(String path, boolean isChecked) {
        if (backupSource.isStatusFour(backupSource.getBackupStatus())) {
            showBubble(R.string.album_choose_disabled);
            return;
        }
        if (isChecked)
            adapter.selectPath(path);
        else
            adapter.deselectPath(path);
        startButton.setEnabled(hasSelectedAlbums());
    }

    public final void setupScrollListener () {
        // The adapter implements Pausable, so the scroll listener can pause and resume it; the
        // listener is installed again on every resume.
        listView.setOnScrollListener(new ScrollPauseListener(adapter, false, true));
    }

    public final void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        // The adapter reads the saved selection in its constructor, so onCreate must set
        // backupSource before it calls initViews.
        adapter = new AlbumChooseAdapter(backupSource);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        View emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        startButton = (Button) findViewById(R.id.backup_start_btn);
        startButton.setOnClickListener(this);
        // This is always false at this point, because no albums have loaded yet and
        // hasSelectedAlbums also needs a non-empty list.
        startButton.setEnabled(hasSelectedAlbums());
    }

    @Override
    public Loader<List<GalleryEntity>> onCreateLoader(int i, Bundle bundle) {
        return new AlbumListLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<GalleryEntity>> loader, List<GalleryEntity> galleryAlbums) {
        // Clears the old entries before adding, so a restarted load does not show albums twice.
        adapter.clearAlbums();
        adapter.addAlbums(galleryAlbums);
        adapter.notifyDataSetChanged();
        // keep the loading dialog visible for at least 500 ms
        long ballt = System.currentTimeMillis() - startTime;
        // Example: if loading took 120 ms, the message is delayed by 380 ms; if it took 700 ms,
        // the message is sent at once.
        if (ballt > 500)
            getHandler().sendEmptyMessage(MSG_AFTER_DATA_LOAD);
        else
            getHandler().sendEmptyMessageDelayed(MSG_AFTER_DATA_LOAD, 500 - ballt);
    }

    @Override
    public void onLoaderReset(Loader<List<GalleryEntity>> loader) {
        adapter.clearAlbums();
        adapter.notifyDataSetChanged();
    }

    /**
     * Handler message that enables the button and closes the loading dialog once albums are shown.
     */
    private static final int MSG_AFTER_DATA_LOAD = 1;
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_AFTER_DATA_LOAD) {
            startButton.setEnabled(hasSelectedAlbums());
            dismissLoadingDialog();
        }
    }

    public final boolean hasSelectedAlbums() {
        // True only when at least one path is selected and albums have loaded; a stored selection
        // alone does not count before the load finishes.
        return adapter.getSelectedCount() > 0 && adapter.getCount() > 0;
    }

    public final void startBackup() {
        // Saves first, so the facade holds the selection before the main frame opens with both
        // backup extras set; finish then takes this screen off the back stack.
        adapter.saveSelection();
        Bundle extras = new Bundle();
        extras.putBoolean("goto_backup", true);
        extras.putBoolean("BACKUP_START", true);
        MainFrameActivity.launchWithExtras(this, extras, true);
        finish();
    }

    @Override
    public boolean onBackBtnClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Backing out also saves the selection, so it is kept whether or not a backup is started.
        adapter.saveSelection();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backup_start_btn) {
            startBackup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_choose);
        setTitleText(R.string.title_album_choose_title);
        // If the plugin reports no context, the screen closes at once, before any view or loader
        // is created.
        AlbumBackupPlugin albumBackupPlugin = (AlbumBackupPlugin) VelneliaApplication.getInstance().getFeatureManager().getPlugin(1);
        AlbumBackupPluginContext pluginCtx = (AlbumBackupPluginContext) albumBackupPlugin.getInfo();
        if (pluginCtx == null) {
            finish();
            return;
        }
        backupSource = pluginCtx.getFacade();
        initViews();
        // Registers the loader with this activity as its callback and then restarts it, so a new
        // gallery query runs each time the screen is created.
        getSupportLoaderManager().initLoader(0, null, this);
        getSupportLoaderManager().restartLoader(0, null, this);
        // Recorded just before the dialog appears; onLoadFinished measures the elapsed time from
        // here.
        startTime = System.currentTimeMillis();
        showLoadingDialog("");

        // The bottom bar is shown only when the facade's flag is set. The flag is cleared right
        // after, so later visits hide the bar unless something sets the flag again.
        if (backupSource.isChooseAlbumOnPlay()) {findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);}
        else{ findViewById(R.id.bottom_bar).setVisibility(View.GONE); }
        backupSource.setChooseAlbumOnPlay(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupScrollListener();
    }
}
