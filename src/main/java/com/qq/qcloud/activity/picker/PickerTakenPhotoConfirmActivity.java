/*
 * Shows a just-taken photo for confirmation and uploads it through an embedded upload box. The
 * image path comes from the intent extra "data"; without it the page closes. The activity acts as
 * the upload box's list source with a fixed single-item selection, and the picker's result under
 * request 111 either uploads to the chosen folder id or starts a default upload, then finishes.
 */
package com.qq.qcloud.activity.picker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouch;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouchBase;
import app.event.model.PickerListView;
import app.upload.UploadBoxFragment2;
import app.picker.PickerRecordsManager;
import app.picker.RecentRecords;
import app.provider.UserActivityTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照上传的预览确认页面
 */
public class PickerTakenPhotoConfirmActivity extends PickerBaseActivity implements PickerListView {
    /**
     * 被选取的文件路径
     */
    public List<String> selectedPaths = null;

    /**
     * Finishes early if no path was passed, before the selection list is created.
     */
    public final void initPhotoView() {
        ImageViewTouch imageView =  (ImageViewTouch)findViewById(R.id.imageView);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        String imgPath = getIntent().getStringExtra("data");

        if (TextUtils.isEmpty(imgPath)) {
            this.finish();
            return;
        }
        imageView.setImagePath(imgPath);

        selectedPaths = new ArrayList<String>();
        selectedPaths.add(imgPath);
        // After the activity is recreated, the fragment manager has already restored the upload
        // box, so a second one is not added.
        if (getSupportFragmentManager().findFragmentById(R.id.upload_box) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The box starts with the first recent upload folder as its destination.
        UploadBoxFragment2 uploadBoxFragment =
                UploadBoxFragment2.newInstanceWithId(String.valueOf(RecentRecords
                        .getFirstId()));
        transaction.add(R.id.upload_box, uploadBoxFragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_taked_photo);
        initPhotoView();//初始化预览的照片
        initTitleBar();
    }

    @Override
    public void getTitleCenterView(ViewGroup parent) {
        getLayoutInflater().inflate(R.layout.widget_default_title_text, parent);
        mCenterTitleView = (TextView) findViewById(R.id.title_text);
    }

    public final void initTitleBar() {
        setTitleText(getString(R.string.upload_take_photo_title));
    }

    @Override
    public List<MenuGroup> getMenuGroups() {
        return null;
    }

    @Override
    public boolean isSelectAll() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * The value returned here is the number of selected paths. The upload box is told the
     * count 1 in onStart.
     */
    @Override
    public int getSelectedCount() {
        return selectedPaths.size();
    }

    @Override
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public int getSelectedCount2() {
        return 0;
    }

    @Override
    public void setViewMode(boolean isViewMode, int viewMode) {
        super.setViewMode(isViewMode, viewMode);
    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    @Override
    public PickerListView getStorageListener() {
        return this;
    }

    @Override
    public void onBackPressed2() {
        // Records the selected path in the picker records under the current user's uin.
        PickerRecordsManager.getInstance(this).markImageBatch(
                this.getSelectedPaths(),
                String.valueOf(VelneliaApplication.getInstance().getUin()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 111 returns the chosen folder: an upload_path above 0 uploads there, otherwise
        // the box starts its default upload. The page only finishes when a result intent and the
        // upload box are both present.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK ) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upload_box);
                if (data != null && fragment instanceof UploadBoxFragment2) {
                    UploadBoxFragment2 uploadBoxFragment2 =
                            (UploadBoxFragment2) fragment;
                    long uploadDstid = data.getLongExtra("upload_path", 0);
                    if (uploadDstid > 0) {
                        uploadBoxFragment2.startUploadToDir(uploadDstid, false);
                    } else {
                        uploadBoxFragment2.startUpload(false);
                    }
                    this.finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so the right button stays hidden after returning from another
        // screen.
        hideRightBtn();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upload_box);
        if (fragment instanceof UploadBoxFragment2) {
            ((UploadBoxFragment2) fragment).onSelectedCountChanged(1);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the page directly, without running the base class's key handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onPickerHidden() {

    }
    @Override
    public void onPickerShown() {

    }

    @Override
    public void setSortType(int sortType) {
        //Empty
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void setFooterHeight(int height) {
        // 这里不需要设置listview的底部
    }


}
