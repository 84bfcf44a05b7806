/*
 * Upgrade step that downloads the package to savePath, resuming from the stored offset, and saves
 * progress as it arrives. onStart registers this step as the downloader's listener. Each callback
 * is first forwarded to the optional outside listener, then updates the shared TransferProgress.
 * Result code 0 moves on to VerifyStep; any other code goes to FinishStep with that code.
 */
package app.upgrade;

import app.download2.DownloadListener2;
import app.download2.Downloader;
import app.download2.DownloaderImpl;
import app.prefs.TransferProgress;
import app.prefs.TransferProgressStore;
import com.qq.qcloud.utils.LogUtils;

public class DownloadStep extends BaseStep implements DownloadListener2 {

    public String url;
    public String savePath;
    public TransferProgressStore progressStore;
    public TransferProgress progress;
    public Downloader downloader = new DownloaderImpl();
    public DownloadListener2 listener;

    public DownloadStep(UpgradeContext context, String url, String savePath, TransferProgress progress) {
        super(context);
        this.url = url;
        this.savePath = savePath;
        this.progressStore = new TransferProgressStore(context.getContext());
        this.progress = progress;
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
        LogUtils.logDebug("DownloadStep", "Upgrade:enter DownloadStep");
        downloader.setListener(this);
        // Resumes at progress.offset, which InitStep resets to 0 when the file is missing or the
        // version changed.
        downloader.download(url, savePath, progress.offset);
    }

    @Override
    public void cancel() {
        downloader.cancel();
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadFinish(int resultCode) {
        if (listener != null) {
            listener.onDownloadFinish(resultCode);
        }

        if (resultCode == 0) {
            // Marks the transfer complete before verification, so the saved progress reflects the
            // full file.
            progress.offset = progress.fileSize;
            progressStore.save(progress);
            context.switchStep(new VerifyStep(context));
        } else {
            context.switchStep(new FinishStep(context, resultCode));
        }
    }

    @Override
    public void onDownloadStart(String localPath) {
        if (listener != null) {
            listener.onDownloadStart(localPath);
        }

        // The expected size comes from the version info rather than from the downloader.
        progress.fileSize = context.getVersionInfo().fileSize;
    }

    @Override
    public void onProgress(long offset, long fileSize) {
        if (listener != null) {
            listener.onProgress(offset, fileSize);
        }

        progress.offset = offset;
        progress.fileSize = fileSize;
        progressStore.save(progress);
    }
}
