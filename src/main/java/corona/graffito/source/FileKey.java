package corona.graffito.source;

import corona.graffito.GLang;

import java.io.File;

/**
 * 文件Key：使得绝对路径和file://路径指向同一个键
 */

public class FileKey extends StringKey {

    private static final String START = "file://";

    public FileKey(@GLang.NonNull String data) {
        super(fixPath(data));
    }

    public static String fixPath(String path) {
        if (path.charAt(0) == '/') {
            return START + path;
        }
        if (path.startsWith(START)) {
            return path;
        }
        // A relative path is first resolved against the working directory.
        return START + new File(path).getAbsolutePath();
    }

}
