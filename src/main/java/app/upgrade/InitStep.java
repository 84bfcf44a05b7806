/*
 * Decides where the upgrade flow goes first. onStart reconciles the saved progress with the
 * current version info, then checks external storage, free space and network, and picks the local
 * package path. It does not switch itself but records the next step, which proceed enters once
 * onStart returns. A file already present with the expected size goes straight to VerifyStep.
 * Otherwise DownloadStep runs, starting from scratch when no file exists and resuming from the
 * saved offset when a partial one does.
 */
package app.upgrade;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.StorageUtils;
import app.collect.CursorUtils;
import app.prefs.TransferProgress;
import upgrade.UpgradeInfo;

import java.io.File;
import java.io.IOException;

public class InitStep extends BaseStep {

    public InitStep(UpgradeContext context) {
        super(context);
    }

    @Override
    public void run() {
        // Switching to this same instance re-enters onStart, so the checks run again against the
        // current state.
        context.switchStep(this);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
        LogUtils.logDebug("InitStep","Upgrade:eenter InitStep");

        TransferProgress progress = context.getProgress();
        UpgradeInfo versionInfo = context.getVersionInfo();

        // version code in progress and versionInfo is different, clean.
        if (progress.versionCode != versionInfo.versionCode) {
            LogUtils.logInfo("InitStep","Upgrade:version code in progress and versionInfo is different. so clean progress.");
            // Resets in place so the same progress object, shared with the context and
            // DownloadStep, starts the new version at zero; clearProgress then saves it.
            progress.versionCode = versionInfo.versionCode;
            progress.offset = 0L;
            progress.fileSize = 0L;
            context.clearProgress();
        }

        if(!CursorUtils.hasSdcard()) {
            LogUtils.logInfo("InitStep","Upgrade:no sdcard");
            // Each failed check ends the flow with its own FinishStep code and skips the remaining
            // checks.
            setNextStep(new FinishStep(context, 100));
            return;
        }

        // at least 50 MB of free storage is required
        if(CursorUtils.getAvailableStorage() < 52428800L) {
            LogUtils.logInfo("InitStep","Upgrade:low storage");
            setNextStep(new FinishStep(context, 101));
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(context.getContext())) {
            LogUtils.logInfo("InitStep","Upgrade:no network");
            // No network
            setNextStep(new FinishStep(context, 102));
            return;
        }

        String upgradeDir = prepareUpgradeDir();
        String apkPath = resolveApkPath(upgradeDir, versionInfo.versionCode);

        // Stored in the context, where VerifyStep and InstallStep read it.
        context.setApkPath(apkPath);

        File apkFile = new File(apkPath);

        // Apk already exists, switch to verify step
        if (apkFile.exists() && apkFile.length() == context.getVersionInfo().fileSize) {
            LogUtils.logInfo("InitStep","Upgrade:File already exists, so verify it and install.");
            // A file whose length matches is verified without downloading again; if that check
            // fails, VerifyStep sends the flow back to a new InitStep.
            setNextStep(new VerifyStep(context));
        } else {
            // A partial file is kept and DownloadStep resumes at the saved offset; only a missing
            // file resets progress and the directory.
            if(!apkFile.exists()) {
                LogUtils.logInfo("InitStep","Upgrade:File don't exists, so clean progress and download.");
                progress.versionCode = versionInfo.versionCode;
                progress.offset = 0L;
                progress.fileSize = 0L;
                context.clearProgress();
                cleanUpgradeDir(upgradeDir);
            }

            setNextStep(new DownloadStep(context, versionInfo.downloadUrl, context.getApkPath(), progress));
        }
    }

    @Override
    public void cancel() {
    }

    public final void cleanUpgradeDir(String upgradeDir) {
        LogUtils.logInfo("InitStep","clean upgrade dir.");
        new File(upgradeDir).delete();
        prepareUpgradeDir();
    }

    /**
     * Creates the upgrade directory if absent and returns its path, to which file names are
     * appended directly.
     */
    public final String prepareUpgradeDir() {
        String upgradeDir = StorageUtils.getUpgradeDir();

        File dir = new File(upgradeDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return upgradeDir;
    }

    /**
     * Prefers the file name from the version info, falling back to a name built from the version
     * code when that name resolves outside the upgrade directory or no file can be created there.
     * The create-then-delete probe tests the name without leaving a file, so InitStep still sees
     * it as missing.
     */
    public final String resolveApkPath(String upgradeDir, int version) {
        String apkPath = upgradeDir + context.getVersionInfo().fileName;
        File apkFile = new File(apkPath);
        String defaultApkPath = upgradeDir + "velnelia" + version + ".apk";

        if (!isWithinDirOf(apkFile, new File(defaultApkPath))) {
            LogUtils.logInfo("InitStep","Upgrade:file name points outside upgrade dir, use default name.");
            return defaultApkPath;
        }

        if (apkFile.exists()) {
            return apkPath;
        }

        try {
            apkFile.createNewFile();
            apkFile.delete();

            return apkPath;
        } catch (IOException e) {
            LogUtils.logErrorThrowable("InitStep", e.getMessage(), e);

            String saveFileName = "velnelia" + version + ".apk";
            return upgradeDir + saveFileName;
        }
    }

    /**
     * Compares canonical paths, so dot-dot segments and symbolic links are resolved first; the
     * file must start with the reference's parent directory plus a separator, and any IO error
     * counts as outside.
     */
    private static boolean isWithinDirOf(File file, File reference) {
        try {
            String base = reference.getCanonicalFile().getParent();
            if (base == null) {
                return false;
            }
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
