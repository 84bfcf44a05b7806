/*
 * Terminal upgrade step carrying a result code; running it starts the flow over from a new
 * InitStep.
 */
package app.upgrade;

import com.qq.qcloud.utils.LogUtils;

public class FinishStep extends BaseStep {

    /**
     * 0 from InstallStep or from a forced upgrade after verification; otherwise the code given by
     * the step that ended the flow.
     */
    public int code;

    public FinishStep(UpgradeContext context, int code) {
        super(context);
        this.code = code;
    }

    @Override
    public void run() {
        context.switchStep(new InitStep(context));
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {
        LogUtils.logDebug("FinishStep","Upgrade:enter DownloadStep");
    }

    @Override
    public void cancel() {
    }

    public int getCode() {
        return code;
    }
}
