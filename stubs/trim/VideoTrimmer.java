// Stand-in for the outside video transcoding SDK's trimmer: no transcoder is built in, so trim() fails and the caller keeps the original.
package trim;

import android.content.Context;

public class VideoTrimmer {

    public interface Listener {
        void onProgress(int progress);

        void onSuccess();

        void onCancel();

        void onError(Throwable failureException);

        TrimParams createParams(int videoWidth, int videoHeight);
    }

    public int mode;
    public volatile boolean cancelled;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns 0 on success; this stand-in always returns -1 after telling the listener.
     */
    public int trim(Context context, String path, Listener listener, boolean sync) {
        if (listener != null) {
            listener.onError(new UnsupportedOperationException("video transcoder not available"));
        }
        return -1;
    }
}
