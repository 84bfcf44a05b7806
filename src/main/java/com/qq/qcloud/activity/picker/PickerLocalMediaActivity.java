/*
 * Hosts the local media picker: it reads a PickerLocalMediaConfig from the launch intent (or from
 * saved state), binds the list fragment declared in the layout, then starts loader 0 behind a
 * loading dialog. When the loader delivers a MediaLoader.LoadResult, the items filtered by
 * config.showAll go to the fragment and the select-all button is enabled; onStart disables it
 * again. Once onFragmentReady adopts the fragment as the adapter, select-all toggling and the
 * button label run through it, and the fragment reports each selection count back via
 * setDisplayMode. Subclasses can hook onDataLoaded and onDialogAction.
 */
package com.qq.qcloud.activity.picker;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.event.model.PickerListView;

import com.qq.qcloud.R;
import com.qq.qcloud.fragment.upload.UploadBoxFragment;
import com.qq.qcloud.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker Activity for select local media
 */
public abstract class PickerLocalMediaActivity extends PickerBaseActivity implements LoaderManager.LoaderCallbacks<MediaLoader.LoadResult> {

    private static final String TAG = "PickerLocalMediaActivity";

    public PickerLocalMediaFragment fragment;

    public PickerLocalMediaConfig config;

    public MediaLoader.LoadResult mediaData;

    public PickerListView adapter;

    public boolean hasLoaded = false;

    public long fileSizeLimit = 10 * 1024;

    /**
     * Holds the last select-all state seen, so setDisplayMode relabels the button only when it
     * changes and toggleSelectAll knows whether to clear or to select everything.
     */
    public boolean allSelected = false;

    public int getLayoutId() {
        return R.layout.activity_select_local_media;
    }

    @Override
    public List<String> getSelectedPaths() {
        // The fragment is null until initFragment runs; callers then get a new empty list rather
        // than null.
        if (fragment != null) {
            return fragment.getSelectedPaths();
        }
        return new ArrayList<>();
    }

    public boolean onDialogAction(int action, Bundle data) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle data) {
        super.onSaveInstanceState(data);

        // Written under the same "config" key that restoreConfig reads back.
        data.putParcelable("config", config);
    }

    public void onDataLoaded() {
    }

    public void initConfigFromIntent() {
        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            // Without the activity's class loader, getParcelable may not find
            // PickerLocalMediaConfig's CREATOR when unparcelling.
            arg.setClassLoader(getClass().getClassLoader());
            config = arg.getParcelable("config");
        }
        // Falls back to default flags when there are no extras or no "config" extra.
        if (config == null) {
            config = new PickerLocalMediaConfig();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The config must be set before initFragment, which reads supportHd and supportHistory;
        // restoreConfig is used only when getIntent() returns null.
        if (getIntent() != null) {
            initConfigFromIntent();
        } else if (savedInstanceState != null) {
            restoreConfig(savedInstanceState);
        }
        setContentView(getLayoutId());
        initFragment();
        initTitle();
        loadData();
    }

    /**
     * Starts loading the local media list.
     */
    private void loadData() {
        showLoadingDialog(true, getString(R.string.loading_data));
        // Loader id 0 matches the id destroyed in onDestroy; initLoader reuses an existing loader
        // with that id and delivers its result to onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        getSupportLoaderManager().destroyLoader(0);
        super.onDestroy();
    }

    @Override
    public boolean onDialogClick(int action, Bundle data) {
        // The "show_op" dialog is dismissed allowing state loss so this also works after state has
        // been saved; the outcome is then left to onDialogAction, which returns false here.
        DialogFragment opDialog = (DialogFragment) getSupportFragmentManager()
                .findFragmentByTag("show_op");
        if (opDialog != null)
            opDialog.dismissAllowingStateLoss();
        return onDialogAction(action, data);
    }

    public void restoreConfig(Bundle savedInstanceState) {
        savedInstanceState.setClassLoader(getClass().getClassLoader());

        config = savedInstanceState.getParcelable("config");
        if (config == null) {
            config = new PickerLocalMediaConfig();
        }

    }

    public void initTitle() {
        setTitleText(getString(R.string.picker_photo_title));
    }

    public void initFragment() {
        // The fragment is declared in the layout, so this must run after setContentView or the
        // lookup finds nothing.
        fragment = (PickerLocalMediaFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_media_list);

        if (!config.supportHd) { //不支持高清，隐藏高清选项
            fragment.hideQualityHeader();
        }

        fragment.initAdapter(config.supportHistory);
    }

    public void refreshUploadBox() {
        UploadBoxFragment uploadBoxFragment = (UploadBoxFragment) this.getSupportFragmentManager().findFragmentById(R.id.upload_box);
        if (uploadBoxFragment != null) {
            uploadBoxFragment.suppressHide();
        }
    }

    @Override
    public void onLoaderReset(Loader<MediaLoader.LoadResult> loader) {
        mediaData.reset();
    }

    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult data) {
        // Kept in mediaData so onLoaderReset can reset it later.
        mediaData = data;

        dismissLoadingDialog();

        // Delivering items to a fragment that is not attached is skipped, but the button is still
        // enabled and onDataLoaded still runs.
        if (fragment != null && fragment.isAdded()) {
            fragment.setMediaList(mediaData.getItems(config.showAll));
        }

        // Re-enables the select-all button that onStart disabled.
        mRightBtnText.setEnabled(true);
        onDataLoaded();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {

        }
    }

    @Override
    public boolean isSelectMode () {
        if(config.hideUploadBox) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public boolean isEditing () {
        // isQualityChecked also saves the header's HD choice to preferences whenever the header is
        // visible.
        return fragment != null ? fragment.isQualityChecked() : false;
    }

    @Override
    public void setDisplayMode(int selCount) {
        UploadBoxFragment uploadBoxFragment = (UploadBoxFragment) getSupportFragmentManager().findFragmentById(R.id.upload_box);
        if (uploadBoxFragment != null) {
            uploadBoxFragment.updateSelectedCount(selCount);
        }
        // Example: selecting the last remaining item makes isSelectAll true, so the label becomes
        // clear_all_selected; later calls with the same state leave the label alone.
        if (this.allSelected != adapter.isSelectAll()) {
            this.allSelected = adapter.isSelectAll();
            if (this.allSelected) {
                mRightBtnText.setText(R.string.clear_all_selected);
            } else {
                mRightBtnText.setText(R.string.selectAll_text);
            }
        }
    }

    @Override
    public void setViewMode(boolean select, int height) {
        // setSortType receives the same height, which the fragment uses as a pixel scroll distance
        // when a selection has just started near the bottom.
        if (select) {
            if (adapter != null) {
                adapter.setFooterHeight(height);
                adapter.setSortType(height);
            }
        }
    }

    @Override
    public void setSelectAllEnabled(boolean enabled) {
        // Disabling collapses the footer to zero height; enabling leaves it unchanged.
        if (!enabled) {
            if (adapter != null) {
                adapter.setFooterHeight(0);
            }
        }
    }

    public static void onSelectAllClicked(PickerLocalMediaActivity ctx) {
        ctx.toggleSelectAll();
    }

    private void toggleSelectAll() {
        if (adapter == null) {
            return;
        }
        // With the fragment as adapter, clearSelection empties the selection and refresh selects
        // every item; each reports the new count back through setDisplayMode.
        if (allSelected) {
            adapter.clearSelection();
        } else {
            adapter.refresh();
        }
    }

    @Override
    public void onFragmentReady() {
        if (adapter == null) {
            adapter = fragment;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener and label are set again on every start, and the button stays disabled until
        // onLoadFinished runs.
        setRightTextBtn(getString(R.string.selectAll_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onSelectAllClicked(PickerLocalMediaActivity.this);
            }
        });
        mRightBtnText.setEnabled(false);

    }

    /**
     * Unlike getSelectedPaths, which returns all selected paths, this returns the fragment's
     * upload paths from getSelectedPhotoPaths.
     */
    public List<String> getSelectedPathsList(){
        List<String> selectedItems = new ArrayList<>();
        if (fragment != null) {
            selectedItems = fragment.getUploadPaths();
        }
        return selectedItems;
    }
}
