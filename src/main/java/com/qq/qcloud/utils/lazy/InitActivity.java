/*
 * Shows a blocking loading dialog once the main thread goes idle after resume, then starts the
 * dependency named by the launching intent and ends the whole process when it reports back. The
 * path runs from onResume to an idle handler, then showLoadingDialog and initDependencyFromIntent,
 * and finally the listener's onNotify, which calls exitApp; exitApp dismisses the dialog, finishes
 * the activity and calls System.exit(0). If the intent names no registered dependency, or that
 * dependency is already available, the process exits at once. The dialog is tracked both in
 * loadingDialog and under the fragment tag "base_loading".
 */
package com.qq.qcloud.utils.lazy;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.lazy.tbs.TbsDep;
import com.qq.qcloud.utils.DeviceUtils2;

import notify2.DependencyRegistry;
import notify2.Listener;
import notify2.OnceListener;

import app.provider.UserActivityTracker;

import intent.IntentParams;

import ui.dialog.ProgressDialog;

public class InitActivity extends FragmentActivity {


    public ProgressDialog loadingDialog;

    /**
     * 显示加载框
     *
     * @param msg 提示信息
     */
    public final void showLoadingDialog(String msg) {
        // A dialog still registered under the tag is dismissed first, so repeated calls do not
        // stack dialogs.
        ProgressDialog loadingDialogInstance = (ProgressDialog) getSupportFragmentManager().findFragmentByTag("base_loading");
        if (loadingDialogInstance != null) {
            loadingDialogInstance.dismissAllowingStateLoss();
        }
        loadingDialogInstance = ProgressDialog.newInstance(true);
        loadingDialogInstance.setMessage(msg);
        loadingDialogInstance.setCancelId(-1);
        // Not cancelable, so the dialog stays until dismissLoadingDialog or exitApp removes it.
        loadingDialogInstance.setCancelable(false);
        loadingDialogInstance.show(getSupportFragmentManager(), "base_loading");
        loadingDialog = loadingDialogInstance;
    }

    public final void dismissLoadingDialog() {
        // The field is empty in a new activity instance even when the fragment manager restored
        // the dialog, so the tag lookup finds it instead.
        if (loadingDialog == null) {
            loadingDialog = (ProgressDialog) getSupportFragmentManager().findFragmentByTag("base_loading");
        }
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O ||
            DeviceUtils2.getSdkVersion() < Build.VERSION_CODES.P) {
            // Portrait lock is skipped only on Android 8.0 when getSdkVersion() reports 28 or above
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_init);
        Log.v("lazyinit", "init activity on create");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning false removes the handler after its first run, so the dialog and
        // initialization start once per resume, after pending messages drain.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                InitActivity.showLoadingFor(InitActivity.this, getString(R.string.data_loading));
                InitActivity.startDependencyInit(InitActivity.this);
                return false;
            }
        });
    }

    public static void showLoadingFor(InitActivity activity, String text) {
        activity.showLoadingDialog(text);
    }

    public static void startDependencyInit(InitActivity activity) {
        activity.initDependencyFromIntent();
    }
    public static void exitAfterInit(InitActivity activity) {
        activity.exitApp();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    public final void exitApp() {
        dismissLoadingDialog();
        finish();
        // System.exit(0) ends the whole process right after finish, not just this activity.
        System.exit(0);
    }

    // Initializes the dependency named in the intent and exits the process once it reports back
    public final void initDependencyFromIntent() {
        Log.v("lazyinit", "getIntent");
        IntentParams params = new IntentParams(getIntent());
        String clsName;
        // All three must hold: a name under KEY_DEPENDENCY, a registry entry for it, and that
        // entry not yet available.
        if ((clsName = params.getString("KEY_DEPENDENCY")) != null && DependencyRegistry.getDependency(clsName) != null
                && !DependencyRegistry.isAvailable(clsName)) {
            // The registry entry is used as a TbsDep, so the name must map to an object of that
            // type.
            TbsDep dependency = (TbsDep) DependencyRegistry.getDependency(clsName);
            // The application context makes canInitialize() pass, so initialize() does not throw.
            dependency.setContext(VelneliaApplication.getInstance());
            ((OnceListener)dependency.getNotifier()).setPersistent(false).setTarget(new Listener() {
                @Override
                public void onNotify(boolean success) {
                    Log.v("lazyinit", "onInitFinish");
                    InitActivity.exitAfterInit(InitActivity.this);
                }
            });
            dependency.initialize();
            return;
        }
        exitApp();
    }
}
