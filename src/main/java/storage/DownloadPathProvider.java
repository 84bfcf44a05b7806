package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app puts its downloads' temporary files.
 */
public class DownloadPathProvider {

    /**
     * The temp folder under the app's download folder on external storage, or under its private
     * files when no external storage is there. The folder is not created here.
     */
    public static String getVelneliaTempPath(Context context) {
        File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloads == null) {
            downloads = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return new File(downloads, "velnelia" + File.separator + "temp").getAbsolutePath();
    }
}
