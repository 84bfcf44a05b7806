/*
 * Asks for storage and phone-state permissions, first through an explanatory dialog and then
 * through the system request, and closes once they are granted. Other activities call
 * requestIfNeeded, which launches it without animation only when some permission is still denied.
 * startFromRoot launches it with a "jump_root" flag, so a full grant starts the root activity
 * again. After the system answer, a permanent denial opens the app settings, a one-off denial
 * shows the dialog again, and a full grant finishes the screen.
 */
package com.qq.qcloud.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.dialog.CommonDialog;
import com.qq.qcloud.utils.ArrayUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.utils.permission.PermissionUtils;
import com.qq.qcloud.utils.system.AppRelauncher;

public class RequestPermissionActivity extends BaseFragmentActivity {

    /**
     * These dialog button IDs come back as postId in onDialogClick to tell "allow" from "cancel".
     */
    private static final int ID_POS = 709;
    private static final int ID_NEG = 710;

    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    public static void requestIfNeeded(Activity activity) {
        if (!(activity instanceof VelneliaRootActivity)) {
            if (ArrayUtils.isNotEmpty(PermissionUtils.getDeniedPermissions(activity.getApplicationContext(), REQUIRED_PERMISSIONS))) {
                launch(activity, false);
            }
        }
    }

    public static void startFromRoot(Activity activity) {
        launch(activity, true);
    }

    private static void launch(Activity activity, boolean jumpRoot) {
        Intent intent = new Intent(activity, RequestPermissionActivity.class);
        if (jumpRoot) intent.putExtra("jump_root", true);

        activity.startActivity(intent);
        // Launches without jump_root carry no transition animation, and finishAndJump also removes
        // the exit animation in that case, so the screen appears and leaves without a visible
        // switch.
        if (!jumpRoot) activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_splash);
        showRationaleOrRequest();
    }

    private void showRationaleOrRequest() {
        // some permissions are still missing
        if (ArrayUtils.isNotEmpty(PermissionUtils.getDeniedPermissions(getApplicationContext(), REQUIRED_PERMISSIONS))) {
            new CommonDialog.Builder()
                    .setMessage(getString(R.string.need_permission))
                    .setPositiveButton(getString(R.string.allow), ID_POS)
                    .setNegativeButton(getString(R.string.cancel_text), ID_NEG)
                    .build().showDialog(getSupportFragmentManager(), "tag_request_permission");
        } else {
            finishAndJump();
        }
    }

    private void requestPermissions() {
        // Request code 1 is not checked in onRequestPermissionsResult, which treats every result
        // the same way.
        PermissionUtils.requestPermissions(REQUIRED_PERMISSIONS, this, 1,
                getString(R.string.open_velnelia_permission), getString(R.string.need_permission));
    }

    @Override
    public boolean onDialogClick(int postId, Bundle extras) {
        switch (postId) {
            case ID_POS:
                dismissDialog("tag_request_permission");
                requestPermissions();
                break;
            case ID_NEG:
                dismissDialog("tag_request_permission");
                // Refusing closes every activity in the app's stack and sends the task to the
                // back.
                VelneliaApplication.getInstance().getActivityStack().finishAll();
                moveTaskToBack(true);
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean deniedPermanently = false;
        boolean deniedOnce = false;
        // An empty grantResults leaves both flags false, so control reaches finishAndJump as
        // though everything was granted.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, shouldShowRequestPermissionRationale returns true while the
                    // user can still be asked and false once further prompts are blocked, which
                    // separates the two denial kinds.
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        deniedOnce = true;
                    } else {
                        deniedPermanently = true;
                    }
                }
            }
        }

        // A permanent denial takes precedence over a one-off denial in the same answer, because
        // the system prompt can no longer be shown for that permission.
        if (deniedPermanently) {
            showNeedPermissionToast();
            AppRelauncher.getInstance().openAppSettings(this, "com.qq.qcloud");
            finish();
        } else if (deniedOnce) {
            showRationaleOrRequest();
        } else {
            finishAndJump();
        }
    }

    private void showNeedPermissionToast() {
        ToastUtils.show(this, R.string.open_velnelia_permission, Toast.LENGTH_LONG);
    }

    private void finishAndJump() {
        Intent intent = getIntent();
        // With jump_root the root activity is started before this one finishes; otherwise only the
        // exit animation is turned off.
        if (intent != null && intent.getBooleanExtra("jump_root", false)) {
            VelneliaRootActivity.startFromActivity(this);
        } else {
            overridePendingTransition(0, 0);
        }
        finish();
    }
}
