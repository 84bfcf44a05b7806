/*
 * The scanning fragment is placed on start, the result fragment swaps in when showResultFragment
 * is called, and onDestroy empties the shared CleanItemStore that both read. Both fragments use
 * fixed tags, so a recreated activity can find a surviving scanning fragment.
 */
package com.qq.qcloud.cleanup.cleanVelnelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;

import app.cleanup.scan.CleanItemStore;
import app.cleanup.scan.ScanResultFragment;
import app.cleanup.scan.ScanningFragment;

import app.provider.UserActivityTracker;

/**
 * Host screen for the Velnelia cleanup scan. It shows the scanning fragment first and swaps in the
 * result fragment later, both in R.id.layout_fragment.
 */
public class ScanCleanFilesActivity extends BaseFragmentActivity {

    public ScanningFragment scanningFragment;
    public ScanResultFragment resultFragment;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ScanCleanFilesActivity.class);
        activity.startActivity(intent);
    }

    public void showScanningFragment() {
        // Uses the same tag as setupScanView so the fragment can be found again after the activity
        // is recreated.
        hideRightBtn();
        scanningFragment = new ScanningFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment, scanningFragment, "tag_scaning");
        // Committing with state loss lets the swap run even after the state was saved, but the
        // change may be missing on restore.
        transaction.commitAllowingStateLoss();
    }

    public final void setupScanView() {
        setContentView(R.layout.activity_scan_velnelia_deplicate_file);
        setTitleText(R.string.tools_setting_item_cleanup_velnelia);
        hideRightBtn();
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A restored scanning fragment scans again by itself. A restored result fragment is
        // replaced by a new scan, because onDestroy cleared the results it shows.
        if (getSupportFragmentManager().findFragmentByTag("tag_scaning") != null) {
            // Reusing the restored fragment keeps a second scanning fragment from being stacked on
            // top of it.
            scanningFragment = (ScanningFragment) getSupportFragmentManager().findFragmentByTag("tag_scaning");
            return;
        }
        scanningFragment = new ScanningFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment, scanningFragment, "tag_scaning");
        transaction.commitAllowingStateLoss();
    }

    public void showResultFragment() {
        // An empty label with no listener clears whatever the right button showed during the scan.
        setRightTextBtn("", null);
        resultFragment = new ScanResultFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment, resultFragment, "tag_scan_result");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setupScanView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including a configuration change, which is why a restored result
        // view cannot be trusted to have data.
        CleanItemStore.getInstance().clear2();
    }

    @Override
    public void onUserInteraction() {
        // The interaction is recorded before the default handling runs.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
