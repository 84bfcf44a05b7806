package checksum;

import com.qq.qcloud.utils.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Block hashes of a file for upload: the SHA-1 of the content read so far at the end of each
 * slice, so the last one is the SHA-1 of the whole file.
 */
public final class FileInfoUtils {
    private static final String TAG = "FileInfoUtils";

    private FileInfoUtils() {
    }

    /**
     * @param canceled  stops the pass when set; may be null
     * @param sliceSize bytes per block
     * @return the lower-case hex hashes, one per block, or null when the file can't be read or the
     * pass was stopped
     */
    public static String[] computeBlockShas(String path, AtomicBoolean canceled, int sliceSize) {
        if (path == null || sliceSize <= 0) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(path);
            List<String> hashes = new ArrayList<String>();
            byte[] buf = new byte[64 * 1024];
            long inBlock = 0;
            int n;
            while ((n = in.read(buf, 0, (int) Math.min(buf.length, sliceSize - inBlock))) > 0) {
                if (canceled != null && canceled.get()) {
                    return null;
                }
                sha.update(buf, 0, n);
                inBlock += n;
                if (inBlock == sliceSize) {
                    hashes.add(toHex(((MessageDigest) sha.clone()).digest()));
                    inBlock = 0;
                }
            }
            if (inBlock > 0 || hashes.isEmpty()) {
                hashes.add(toHex(sha.digest()));
            }
            return hashes.toArray(new String[0]);
        } catch (IOException | NoSuchAlgorithmException | CloneNotSupportedException e) {
            LogUtils.logWarnError(TAG, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
