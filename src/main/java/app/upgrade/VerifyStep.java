/*
 * Checks the package at the context's apk path against the MD5 from the version info and routes
 * the flow on the result.
 */
package app.upgrade;

import com.qq.qcloud.utils.LogUtils;
import java.io.File;
import valladex.Md5Verifier;
import valladex.Verifier;
import valladex.VerifyListener;

public class VerifyStep extends BaseStep implements VerifyListener {

    public final Verifier verifier;

    public VerifyStep(UpgradeContext context) {
        super(context);
        verifier = new Md5Verifier(context.getVersionInfo().fileMd5);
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
        LogUtils.logDebug("VerifyStep","Upgrade:enter VerifyStep");
        verifier.setListener(this);
        verifier.verify(context.getApkPath());
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            // A forced upgrade stops after verification with code 0 instead of installing.
            if (context.isForceUpgrade()) {
                context.switchStep(new FinishStep(context, 0));
            } else {
                context.switchStep(new InstallStep(context));
            }
        } else {
            // On failure the file is deleted and the saved offset zeroed, so any later download
            // starts over.
            new File(context.getApkPath()).delete();
            context.getProgress().offset = 0L;
            context.clearProgress();

            UpgradeStep step = context.getPreviousStep();
            // Verify of an already existing apk failed, switch to InitStep, to re-download
            if (step != null && step instanceof InitStep) {
                context.switchStep(new InitStep(context));
            } else {
                // A freshly downloaded file that fails ends the flow with code 200 rather than
                // retrying.
                context.switchStep(new FinishStep(context, 200));
            }
        }
    }
}
