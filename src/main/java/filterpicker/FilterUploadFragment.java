/*
 * Upload box for the filtered-photo screen. Before the upload starts, it removes the filter
 * records of the chosen paths, marks the host activity's result as OK, and then hands off to the
 * parent upload.
 */
package filterpicker;

import android.app.Activity;
import android.os.Bundle;

import com.qq.qcloud.cleanup.BackImageFilter.FilterPhotoActivity;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.utils.LogUtils;

import app.event.model.PickerCallback;
import app.upload.UploadBoxFragment2;

import java.util.List;

public class FilterUploadFragment extends UploadBoxFragment2 {

    public static FilterUploadFragment newInstance() {

        FilterUploadFragment fragment = new FilterUploadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void startUpload(boolean uploadSelected) {
        // The host must be a FilterPhotoActivity that implements PickerCallback and whose current
        // fragment is a PickerFilterFragment; otherwise these casts throw ClassCastException.
        FilterPhotoActivity filterActivity = (FilterPhotoActivity) getActivity();
        PickerFilterFragment filterFragment = (PickerFilterFragment)filterActivity.getCurrentFragment();
        List<String> paths =((PickerCallback)getActivity()).getSelectedPaths();
        FilterDao filterDao = new FilterDao(getApp());
        int type = filterFragment.getType();
        // Type 0 clears screenshot records and type 1 clears small-size records; any other value
        // changes nothing, but the upload still goes ahead.
        if (type==0) {
            filterDao.deleteScreenshotRecords(paths,String.valueOf(getUin()));
        } else if (type==1) {
            filterDao.deleteSmallSizeRecords(paths,String.valueOf(getUin()));
        } else {
            LogUtils.logInfo("filteruploadbox","unknown type");
        }
        Activity owner = getActivity();
        if (ActivityHelper.isActivityAlive(owner)) {
            owner.setResult(Activity.RESULT_OK);
        }
        // The uploadSelected argument is ignored; the parent is always asked to upload the
        // selection.
        super.startUpload(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
    }

}
