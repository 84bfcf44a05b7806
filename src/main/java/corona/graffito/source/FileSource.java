package corona.graffito.source;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import corona.graffito.heif.HeifFileSource;
import corona.graffito.image.ImageDetective;
import corona.graffito.image.ImageFormat;
import corona.graffito.io.StrictIO;
import corona.graffito.load.Priority;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 本地文件数据源
 */

public class FileSource implements Source {
    final File file;
    volatile AssetFileDescriptor afd;

    public FileSource(File file) {
        this.file = file;
        this.afd = null;
    }

    @Override
    public void cancel() {
        // Ignore
    }

    @Override
    public void close() {
        if (this.afd != null) {
            try {
                this.afd.close();
            } catch (IOException e) {
                // Ignore
            } finally {
                StrictIO.closeFd();
                this.afd = null;
            }
        }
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
        StrictIO.openFd(0);
        try {
            final ParcelFileDescriptor pfd = ParcelFileDescriptor.open(this.file, ParcelFileDescriptor.MODE_READ_ONLY);
            // Offset 0 with UNKNOWN_LENGTH spans the whole file.
            this.afd = new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            return this.afd;
        } finally {
            // When open threw before afd was set, the count taken above is released here and the
            // exception propagates.
            if (this.afd == null) {
                StrictIO.closeFd();
            }
        }
    }

    @Override
    public void loadAsync(Priority priority, Handler handler) {
        // 同步加载
        throw new UnsupportedOperationException();
    }

    /**
     * 文件解析
     */
    public static class FileResolver extends Resolver<File> {
        @Override
        public Source open(File data, int sizeHint, int handlerId, Options options) {
            return new FileSource(data);
        }

        @Override
        public Key getKey(File data, int sizeHint, int handlerId, Options options) {
            return new StringKey(Uri.fromFile(data).toString());
        }

        @Override
        public boolean accept(File data, Options options) {
            return true;
        }
    }

    /**
     * 字符串解析
     */
    public static class StringResolver extends Resolver<String> {
        @Override
        public Source open(String data, int sizeHint, int handlerId, Options options) {
            if (data.startsWith("file://")) {
                data = Uri.parse(data).getPath();
            }
            FileInputStream is = null;
            try {
                is = StrictIO.openFileInput(new File(data));
                // Only the header is read from this stream, which is closed in finally either way;
                // the returned source gets the path, not the stream.
                if (ImageDetective.getFormat(is) == ImageFormat.HEIF) {
                    Bitmap.Config bmpConfig = Bitmap.Config.ARGB_8888;
                    return new HeifFileSource(data, bmpConfig);
                }
            } catch (FileNotFoundException e) {
                // A missing file is only logged; the FileSource below then fails when load opens
                // it.
                Log.e("StringResolver", e.getMessage());
            } finally {
                Objects.closeSilently(is);
            }
            return new FileSource(new File(data));
        }

        @Override
        public Key getKey(String data, int sizeHint, int handlerId, Options options) {
            return new FileKey(data);
        }

        @Override
        public boolean accept(String data, Options options) {
            // Relative paths and other schemes are rejected.
            return data.length() > 0
                    && (data.charAt(0) == '/' || data.startsWith("file://"));
        }
    }

    /**
     * Uri解析
     */
    public static class UriResolver extends Resolver<Uri> {
        @Override
        public Source open(Uri data, int sizeHint, int handlerId, Options options) {
            return new FileSource(new File(data.getPath()));
        }

        @Override
        public Key getKey(Uri data, int sizeHint, int handlerId, Options options) {
            return new FileKey(data.toString());
        }

        @Override
        public boolean accept(Uri data, Options options) {
            return (ContentResolver.SCHEME_FILE.equals(data.getScheme()));
        }
    }

}
