// Stand-in for the job SDK's download job: copies the context's URL into its data file, then moves it to the finished file.
package com.velnelia.sdk.job;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseDownloadJob extends BaseJob {
    private final DownloadJobContext context;
    /** The size of what openInput opened; 0 when unknown. */
    protected long inputLength;

    public BaseDownloadJob(long id, DownloadJobContext context) {
        super(id);
        this.context = context;
    }

    public DownloadJobContext getDownloadJobContext() {
        return context;
    }

    /** The data to download. */
    protected InputStream openInput() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getUrl()).openConnection();
        inputLength = connection.getContentLength();
        return connection.getInputStream();
    }

    @Override
    protected boolean doJob() {
        File data = new File(context.getDataFilePath());
        try {
            InputStream in = openInput();
            OutputStream out = new FileOutputStream(data);
            try {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int n;
                while (!isCancelled() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    notifyProgress(done, inputLength);
                }
            } finally {
                out.close();
                in.close();
            }
            if (isCancelled()) {
                return false;
            }
            File dest = new File(context.getDestFilePath());
            if (!data.renameTo(dest)) {
                lastErrorNo = -1;
                return false;
            }
            return true;
        } catch (IOException e) {
            lastErrorNo = -1;
            data.delete();
            return false;
        }
    }
}
