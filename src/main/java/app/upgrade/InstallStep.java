/*
 * On entry, starts installing the package at the context's apk path, then switches to FinishStep
 * with code 0 without waiting for any result from the installer.
 */
package app.upgrade;

import app.install.Installer;
import app.install.InstallerImp;
import com.qq.qcloud.utils.LogUtils;

public class InstallStep extends BaseStep {

    public final Installer installer;

    public InstallStep(UpgradeContext context) {
        super(context);
        installer = new InstallerImp(context.getContext());
    }

    @Override
    public void run() {
        // do nothing
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
        LogUtils.logDebug("InstallStep","Upgrade:enter IntallStep");

        installer.install(context.getApkPath());

        context.switchStep(new FinishStep(context, 0));
    }

    @Override
    public void cancel() {
    }
}
