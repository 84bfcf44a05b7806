/*
 * Describes one file upload and runs it. A Builder collects the values, build() copies them into
 * final fields, and run() sends the chosen local file to the chosen host through
 * BackgroundTaskManager.postFile, with path as the target. Progress passes from postFile's
 * PostProgress callback to the TransferCallback as onProgress, and the returned code becomes
 * onUploadFinished. The one mutable field is the volatile canceled flag, which cancel() sets.
 * run() reads it before the post and after it, and postFile reads it during the post through
 * PostProgress.isCanceled.
 */
package transfer;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * One file sent to the upload server that its pre-upload reply named: the file's bytes are posted
 * to that server with the check key (path) it gave. Built with {@link Builder}, run by
 * background.BackgroundTaskManager, and reported to its {@link TransferCallback}.
 */
public final class TransferTask {
    public final String key;
    public final TransferCallback listener;
    public final long userId;
    public final String filePath;
    public final String path;
    public final String serverIp;
    public final String serverHost;
    public final int port;
    public final int protocol;
    public final int ttl;
    public final int fileType;
    public final String token;
    public final Map<String, String> extras;
    public final String localPath;
    public final String fileSha1;
    public final String[] fileHashes;
    public final long fileSize;
    public final long[] stageDurations;

    /**
     * Volatile so that a cancel() from another thread is seen by the thread inside run().
     */
    private volatile boolean canceled;

    /**
     * extras and fileHashes are kept as the caller passed them, so later changes to that map or
     * array show through the task.
     */
    private TransferTask(Builder b) {
        this.key = b.key;
        this.listener = b.listener;
        this.userId = b.userId;
        this.filePath = b.filePath;
        this.path = b.path;
        this.serverIp = b.serverIp;
        this.serverHost = b.serverHost;
        this.port = b.port;
        this.protocol = b.protocol;
        this.ttl = b.ttl;
        this.fileType = b.fileType;
        this.token = b.token;
        this.extras = b.extras;
        this.localPath = b.localPath;
        this.fileSha1 = b.fileSha1;
        this.fileHashes = b.fileHashes;
        this.fileSize = b.fileSize;
        this.stageDurations = b.stageDurations;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Sends the file and reports the outcome; a cancelled task reports nothing.
     */
    public void run() {
        // A task cancelled before it starts sends nothing and calls no listener method.
        if (canceled) {
            return;
        }
        // A null or empty localPath falls back to filePath: localPath "" with filePath /a/b.jpg
        // sends /a/b.jpg.
        String localFile = TextUtils.isEmpty(localPath) ? filePath : localPath;
        // serverHost is used only when serverIp is null or empty.
        String host = !TextUtils.isEmpty(serverIp) ? serverIp : serverHost;
        final File file = new File(localFile);
        // The call returns the outcome as an int; 0 counts as success, and any other value becomes
        // the TransferError code below.
        int code = BackgroundTaskManager.postFile(host, port, path, file, new BackgroundTaskManager.PostProgress() {
            @Override
            public boolean isCanceled() {
                // Gives postFile a view of the volatile flag, so it can notice a cancel() made
                // during the transfer.
                return canceled;
            }

            @Override
            public void onSent(long done, long elapsed) {
                if (listener != null) {
                    // Speed is done * 1000 / elapsed, which is bytes per second when elapsed is in
                    // milliseconds: 524288 bytes after 2000 ms gives 262144. expectSize is the
                    // size given to the builder, fileSize here is the file's current length on
                    // disk, and retCode is passed as 0.
                    listener.onProgress(TransferTask.this, done, done * 1000f / elapsed, elapsed, fileSize, file.length(), 0);
                }
            }
        });
        // Skipped when cancel() came during the post, so a cancelled task gets no outcome; a
        // success passes a null error.
        if (!canceled && listener != null) {
            listener.onUploadFinished(this, code == 0, code == 0 ? null : new TransferError(code));
        }
    }

    public static final class Builder {
        private String key;
        private TransferCallback listener;
        private long userId;
        private String filePath;
        private String path;
        private String serverIp;
        private String serverHost;
        private int port;
        private int protocol;
        private int ttl;
        private int fileType;
        private String token;
        private Map<String, String> extras;
        private String localPath;
        private String fileSha1;
        private String[] fileHashes;
        private long fileSize;
        /**
         * Three zeros by default, so every built task holds a three-element array even when
         * stageDurations(...) was never called.
         */
        private long[] stageDurations = new long[3];

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder listener(TransferCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder userId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * The check key the upload server gave for this file.
         */
        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder serverIp(String serverIp) {
            this.serverIp = serverIp;
            return this;
        }

        public Builder serverHost(String serverHost) {
            this.serverHost = serverHost;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder protocol(int protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder ttl(int ttl) {
            this.ttl = ttl;
            return this;
        }

        public Builder fileType(int fileType) {
            this.fileType = fileType;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder localPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder fileSha1(String fileSha1) {
            this.fileSha1 = fileSha1;
            return this;
        }

        public Builder fileHashes(String[] fileHashes) {
            this.fileHashes = fileHashes;
            return this;
        }

        public Builder fileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        /**
         * Replaces the default with a new array that holds the three stages in order.
         */
        public Builder stageDurations(long stage1, long stage2, long stage3) {
            this.stageDurations = new long[] { stage1, stage2, stage3 };
            return this;
        }

        public TransferTask build() {
            return new TransferTask(this);
        }
    }
}
