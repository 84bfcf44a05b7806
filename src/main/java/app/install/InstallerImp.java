/*
 * Opens the system package installer for an APK path by starting an ACTION_VIEW activity built by
 * FileIntent, and shows an error toast when no activity can handle it.
 */
package app.install;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.io.File;

public class InstallerImp implements Installer {

    public Context context;

    public InstallerImp(Context context){
        this.context = context;
    }
    @Override
    public void install(String path) {
        LogUtils.logInfo("InstallerImp", "Upgrade:begin install");
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the stored context start the activity even when it is
            // not an Activity.
            Intent intent = FileIntent.getOutFileIntent(Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK,
                    "application/vnd.android.package-archive", null, new File(path));
            // A null intent from FileIntent ends the install silently, with no toast.
            if (null == intent) {
                return;
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showResToastContextType(VelneliaApplication.getInstance(), R.string.upgrade_fail_no_install, TopToast.Type.ERROR);
        }
    }
}
