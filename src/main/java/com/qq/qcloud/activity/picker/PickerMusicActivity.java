package com.qq.qcloud.activity.picker;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.fragment.upload.UploadBoxFragment;

import java.util.List;

/**
 * Music picker: the device's music list (PickerMusicFragment) above the box that uploads the
 * chosen songs into the cloud folder it shows.
 */
public class PickerMusicActivity extends PickerBaseActivity {

    private static final String TAG_CONTENT = "tag_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_music);
        titleTextView.setText(R.string.picker_title_all);
        // Added only when missing, so a recreated activity keeps the restored fragments.
        if (getSupportFragmentManager().findFragmentByTag(TAG_CONTENT) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, PickerMusicFragment.newInstance(true), TAG_CONTENT);
            ft.replace(R.id.upload_path_container, UploadBoxFragment.newInstanceWithId(null));
            ft.commit();
        }
    }

    private PickerMusicFragment getMusicFragment() {
        return (PickerMusicFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
    }

    /** The music list tells the selected count this way. */
    @Override
    public void setDisplayMode(int selectedCount) {
        Fragment box = getSupportFragmentManager().findFragmentById(R.id.upload_path_container);
        if (box != null) {
            ((UploadBoxFragment) box).setSelectedCount(selectedCount);
        }
    }

    @Override
    public int getSelectedCount() {
        PickerMusicFragment fragment = getMusicFragment();
        return fragment == null ? 0 : fragment.getSelectedCount2();
    }

    @Override
    public List<String> getSelectedPaths() {
        PickerMusicFragment fragment = getMusicFragment();
        return fragment == null ? null : fragment.getSelectedPaths();
    }

    @Override
    public boolean isAllSelected() {
        PickerMusicFragment fragment = getMusicFragment();
        return fragment != null && fragment.isSelectAll();
    }
}
