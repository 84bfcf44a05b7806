/*
 * Shows one cloud folder, looked up by the id in the launching intent under "INTENT_KEY_ID", by
 * hosting a SingleDirFragment and titling the screen with the folder's name. If the id is missing
 * (-1) or no item is found for it, the activity closes at once. The fragment can read the folder
 * through getDirInfo.
 */
package com.qq.qcloud.activity.libImage;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.provider.CommonItemProvider;
import com.qq.qcloud.utils.Logger;

public class SingleDirViewActivity extends BaseFragmentActivity{
    private CloudFileItem dirInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long folderId = getIntent().getLongExtra("INTENT_KEY_ID", -1);
        // The lookup runs even for -1; the check below rejects both a missing extra and an unknown
        // id.
        dirInfo = CommonItemProvider.getItem(folderId);
        if (folderId != -1 && dirInfo != null) {
            setContentView(R.layout.activity_signle_dir_view);
            FragmentManager fm =  getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment content = new SingleDirFragment();
            ft.replace(R.id.container, content);
            ft.commit();
            setTitleText(dirInfo.name);
        } else {
            finish();
            Logger.warn("SingleDirViewActivity", "invalid id");
        }
    }

    /**
     * Returns null only if called after onCreate has taken the finish branch.
     */
    public final CloudFileItem getDirInfo() {
        return dirInfo;
    }

}
