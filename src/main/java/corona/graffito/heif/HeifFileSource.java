package corona.graffito.heif;

import android.graphics.Bitmap;
import android.util.Log;

import corona.graffito.Graffito;
import corona.graffito.io.FileStream;
import corona.graffito.load.Priority;
import corona.graffito.source.DataFrom;
import corona.graffito.source.Source;
import corona.graffito.util.Objects;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Source which converts the given HEIF file into a temporary JPEG file and streams it.
 */
public class HeifFileSource implements Source {

    private static final String TAG = "HeifFileSource";
    private final String absPath;
    private final Bitmap.Config config;
    private FileStream fileStream;

    public HeifFileSource(String absPath, Bitmap.Config config) {
        this.absPath = absPath;
        this.config = config;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void close() {
        Objects.closeSilently(fileStream);
    }

    public String getAbsPath() {
        return absPath;
    }


    @Override
    public DataFrom getFrom() {
        return DataFrom.LOCAL;
    }

    @Override
    public boolean isAsynchronous() {
        return false;
    }

    @Override
    public Object load() throws IOException {
        // The cached JPEG is keyed by the source file's name, full path, size and modification
        // time, so files in different folders or a replaced source get their own temp file.
        File sourceFile = new File(absPath);
        String tempFileName = sourceFile.getName() + "_" + Integer.toHexString(absPath.hashCode())
                + "_" + sourceFile.length() + "_" + sourceFile.lastModified() + ".jpgTemp";
        File tempFile = new File(Graffito.get().defaultTempDir(), tempFileName);
        // A temp file left by an earlier load for the same key is streamed as-is.
        if (!tempFile.exists()) {
            Bitmap bitmap;
            try {
                bitmap = HeifUtil.createBitmapFromHeifFp(absPath, config);
            } catch (Throwable e) {
                Log.e(TAG, "createBitmapFromHeifFp failed" + e);
                bitmap = null;
            }
            BufferedOutputStream bufferedOutputStream = null;
            try {
                // createNewFile returning false means another caller created the file first;
                // nothing is written and fileStream stays as before.
                if (bitmap != null && tempFile.createNewFile()) {
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bufferedOutputStream);
                    // The stream is opened before the buffered data is flushed and closed, so
                    // readers must not consume it until load returns.
                    fileStream = new FileStream(tempFile);
                    bufferedOutputStream.flush();
                }
            } finally {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                // The decoded bitmap is only needed to produce the JPEG, so it is recycled on
                // every path.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            return fileStream;
        } else {
            fileStream = new FileStream(tempFile);
            return fileStream;
        }
    }

    @Override
    public void loadAsync(Priority priority, Handler handler) {
        throw new UnsupportedOperationException();
    }

}
