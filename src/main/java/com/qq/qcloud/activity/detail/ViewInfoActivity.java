/*
 * Shows the info screen for one item passed in the intent extra "data", using a media info
 * fragment for images and videos and a general file info fragment otherwise. On back, the item
 * that fragment returns through DataProvider is put in the result under the same key. Callers
 * started with startForResult therefore receive the edited item.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.secret.SecretMainActivity;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.fragment.detail.FileInfoFragment;
import com.qq.qcloud.fragment.detail.ViewMediaInfoFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.LogUtils;

import eventbus.EventBus;
import app.provider.UserActivityTracker;

/**
 * 文件信息界面
 *
 */
public class ViewInfoActivity extends BaseFragmentActivity {

    public ListItems.CommonItem item;
    public Fragment contentFragment;

    /**
     * Implemented by the content fragment; putResultData casts contentFragment to it.
     */
    public static interface DataProvider {
        public ListItems.CommonItem getData();
    }


    public static void start(Activity activity, ListItems.CommonItem item) {
        Intent intent = new Intent(activity, ViewInfoActivity.class);
        intent.putExtra("data", item);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, ListItems.CommonItem item, int id) {
        Intent intent = new Intent(activity, ViewInfoActivity.class);
        intent.putExtra("data", item);
        activity.startActivityForResult(intent, id);
    }

    /**
     * Sets RESULT_OK with no data and finishes, then sends non-virtual items to their parent
     * location. For ordinary items it posts a CreateDirSuccessEvent for the parent dir and opens
     * the file tab; for secret items it opens SecretMainActivity.
     */
    public void finishWithResult() {
        setResult(RESULT_OK, null);
        finish();
        if (item.isVirtual()) {
            return;
        }
        if (!item.isSecret) {
            ListItems.DirItem dirItem = MetaItemQuery.getDirItem(item.getParentKey(), false);
            EventBus.getDefault().post(new CreateOperationFragment.CreateDirSuccessEvent(dirItem));
            MainFrameActivity.launchToFileTab(this);
            return;
        }

        EventBus.getDefault().post(new CreateOperationFragment.NameClassPair(item.getParentKey(), SecretMainActivity.class));

        Intent launchIntent = new Intent(this, SecretMainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing SecretMainActivity and
        // delivers the intent to it rather than creating another.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(launchIntent);
    }

    /**
     * Finishing here does not stop onCreate, which checks item again and returns.
     */
    public final void loadItemFromIntent() {
        item = getIntent().getParcelableExtra("data");
        if (item == null) {
            finish();
        }
    }

    public final void showContentFragment() {
        if (item.isImage() || item.isVideo()) {
            contentFragment = ViewMediaInfoFragment.newInstance(item);
        } else {
            contentFragment = FileInfoFragment.newInstance(item);
        }
        if (contentFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.view_container, contentFragment).commitAllowingStateLoss();
        }
    }

    public final void putResultData() {
        Intent intent = new Intent();
        ListItems.CommonItem item = ((DataProvider) contentFragment).getData();
        intent.putExtra("data", item);
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onBackBtnClick() {
        putResultData();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from building the result or from back handling is logged, and
        // the back press is dropped.
        try {
            putResultData();
            super.onBackPressed();
        } catch (IllegalStateException e) {
            LogUtils.logErrorThrowable("ViewInfoActivity", "onBackPressed", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_view_file_info);
        loadItemFromIntent();
        if (item == null) {
            return;
        }
        showContentFragment();
        setDisableMultipleTouch(true);

        // Images report 35033; everything else, videos included, reports 35038.
        if (item.isImage()) {
            ReportDispatcher.reportById(35033);
        } else {
            ReportDispatcher.reportById(35038);
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }
}
