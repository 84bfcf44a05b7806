/*
 * Shows two switches and a list of directories whose checked paths are saved through PathSettings.
 * onCreate reads the saved switch values and path list, builds the views with the directory switch
 * and list hidden, then submits LoadDirsTask, which queries the directory keys and names, appends
 * them to dirItems and posts MSG_LOAD_FINISH. handleMsg then fills the adapter, reapplies the
 * saved paths as the selection and reveals the controls. Each switch change is written to
 * PathSettings at once, and each row tap toggles one path and writes the whole selection back.
 */
package com.qq.qcloud.activity.photos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.SettingItem;
import com.qq.qcloud.widget.indefinite.IndefiniteView;

import app.cache.BasicMetaQuery;
import app.dialog.TypeCodeUtil;
import app.provider.UserActivityTracker;
import app.settings.PathSettings;

import task.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HidePhotosActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    /**
     * Message code posted by LoadDirsTask and handled in handleMsg.
     */
    private static final int MSG_LOAD_FINISH = 100;

    public SettingItem hideVideosItem;
    public SettingItem hideDirPhotosItem;
    public IndefiniteView videosView;
    public ListView dirListView;

    public HideDirAdapter dirAdapter;

    public List<HideDirAdapter.DirItem2> dirItems;

    public boolean hideVideos;
    public boolean hideDirPhotos;

    /**
     * Saved paths read once in initData and used only as the starting selection after loading;
     * taps change the adapter's set, not this list.
     */
    public List<String> hiddenDirs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        loadDirs();
    }

    /**
     * Must run before initViews, which attaches dirAdapter and reads hideVideos and hideDirPhotos.
     */
    public final void initData() {
        dirItems = new ArrayList<HideDirAdapter.DirItem2>();
        hideVideos = PathSettings.getInstance().isShowHidden();
        hideDirPhotos = PathSettings.getInstance().isShowThumbnail();
        hiddenDirs = new ArrayList<String>(PathSettings.getInstance().getRecentPaths());
        dirAdapter = new HideDirAdapter(this);
        // The result is set before anything changes and carries the values as they were on
        // opening, so the caller gets RESULT_OK with these starting values however the screen is
        // left; the cast holds because hiddenDirs is built as an ArrayList just above.
        Intent intent = new Intent();
        intent.putExtra("init_hide_video", hideVideos);
        intent.putExtra("init_hide_dir", hideDirPhotos);
        intent.putStringArrayListExtra("init_dir_list", (ArrayList<String>) hiddenDirs);
        setResult(RESULT_OK, intent);
    }

    public final void initViews() {
        setContentView(R.layout.activity_hide_photos);

        hideVideosItem = (SettingItem) findViewById(R.id.btn_hide_videos);
        hideDirPhotosItem = (SettingItem) findViewById(R.id.btn_hide_dir_photos);
        videosView = (IndefiniteView) findViewById(R.id.view_videos);
        dirListView = (ListView) findViewById(R.id.listview_dir_in_root);

        dirListView.setAdapter(dirAdapter);
        dirListView.setOnItemClickListener(this);

        // Checked states are restored before the listeners are attached, so restoring them does
        // not reach onCheckedChanged, which would report an event and write the setting again.
        hideVideosItem.switchButton.setChecked(hideVideos);
        hideDirPhotosItem.switchButton.setChecked(hideDirPhotos);
        hideVideosItem.switchButton.setOnCheckedChangeListener(this);
        hideDirPhotosItem.switchButton.setOnCheckedChangeListener(this);

        // Both stay hidden until MSG_LOAD_FINISH, so an empty list is never shown.
        hideDirPhotosItem.setVisibility(View.GONE);
        dirListView.setVisibility(View.GONE);

        setLeftBtnText(getString(R.string.tab_cloud_album));
        setTitleText(getString(R.string.hide_part_photos));
    }

    public final void loadDirs() {
        getApp().getTaskRunner().submit(new LoadDirsTask(this));
    }

    /**
     * Static and holding only a weak reference, so the queued task keeps no strong reference to
     * the activity; if the activity is gone or finishing when it starts, it does nothing.
     */
    public static class LoadDirsTask implements TaskRunner.Task<Void> {

        public WeakReference<HidePhotosActivity> activityRef;

        public LoadDirsTask(HidePhotosActivity activity) {
            this.activityRef = new WeakReference<HidePhotosActivity>(activity);
        }

        @Override
        public Void run(TaskRunner.TaskContext context) {
            HidePhotosActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            boolean showTip = TypeCodeUtil.isSpecialType(PreferenceUtil.getLibsStyle());
            List<Pair<String, String>> dirs = MetaItemQuery.getChildKeyNames(
                    BasicMetaQuery.listAll().getNote().getCloudKey(), Category.CategoryKey.DIR.getKey(),
                    showTip);
            List<HideDirAdapter.DirItem2> dirItems = new ArrayList<HideDirAdapter.DirItem2>();
            // Each pair maps first to the directory path and second to its display name.
            for (Pair<String, String> pair : dirs) {
                HideDirAdapter.DirItem2 item = new HideDirAdapter.DirItem2();
                item.dirPath = pair.first;
                item.dirName = pair.second;
                dirItems.add(item);
            }

            // Checked again because the query may take long and the activity may finish meanwhile;
            // then the results are dropped and no message is sent. The items are appended to the
            // activity's list, which handleMsg reads later.
            if (!activity.isFinishing()) {
                activity.dirItems.addAll(dirItems);
                activity.getHandler().sendEmptyMessage(MSG_LOAD_FINISH);
            }
            return null;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_FINISH:
                // setItems clears the selection, so addSelected must follow it or the saved paths
                // would be lost.
                dirAdapter.setItems(dirItems);
                dirAdapter.addSelected(hiddenDirs);
                hideDirPhotosItem.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the list's space while the switch is off;
                // visibility follows hideDirPhotos as read in initData.
                dirListView.setVisibility(hideDirPhotos ? View.VISIBLE : View.INVISIBLE);
                break;

            default:
                super.handleMsg(msg);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Both switches share this listener, so the switch that fired picks the branch; each
        // change reports an event id and stores the new value immediately.
        if (v.equals(hideVideosItem.switchButton)) {
            ReportDispatcher.reportById(32021);
            PathSettings.getInstance().setShowHidden(isChecked);
        } else if (v.equals(hideDirPhotosItem.switchButton)) {
            ReportDispatcher.reportById(32022);
            PathSettings.getInstance().setShowThumbnail(isChecked);
            dirAdapter.setCheckboxVisible(isChecked);
            dirListView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the stored directory setting is off; reading PathSettings rather
        // than the field reflects changes made on this screen.
        if (!PathSettings.getInstance().isShowThumbnail()) return;
        HideDirAdapter.DirItem2 item = dirAdapter.getItem(position);
        List<String> pathList = new ArrayList<String>();
        pathList.add(item.dirPath);
        // Toggles one path: a checked directory is unchecked, an unchecked one checked.
        if (dirAdapter.isSelected(item.dirPath)) {
            dirAdapter.removeSelected(pathList);
        } else {
            dirAdapter.addSelected(pathList);
        }
        // The whole selection is written after every tap, so the saved list always matches the
        // adapter, in HashSet order.
        PathSettings.getInstance().setRecentPaths(dirAdapter.getSelectedDirs());
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordActivity();
        super.onUserInteraction();
    }
}
