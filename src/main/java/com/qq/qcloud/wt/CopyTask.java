/*
 * Copies each listed path into targetFolder under its own file name, skipping null paths and files
 * that are already in that folder. Then it posts MSG_COPY_DONE or MSG_COPY_FAILED to the
 * activity's handler. One failed file marks the whole run as failed but does not stop the rest.
 */
package com.qq.qcloud.wt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies the chosen files into the folder picked on {@link SelectFolderActivity}, replacing files
 * of the same name, and tells the screen's handler when done.
 */
final class CopyTask implements Runnable {
    private final SelectFolderActivity activity;
    private final List<String> files;

    CopyTask(SelectFolderActivity activity, List<String> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public void run() {
        boolean ok = true;
        File folder = new File(activity.targetFolder);
        for (String path : files) {
            if (path == null) {
                continue;
            }
            File src = new File(path);
            File dst = new File(folder, src.getName());
            // A file already in the target folder is skipped, because opening an output stream on
            // it would empty it before it could be read.
            if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
                continue;
            }
            try {
                copy(src, dst);
            } catch (IOException e) {
                // The loop keeps going, so the other files are still copied.
                ok = false;
            }
        }
        activity.handler.sendEmptyMessage(ok ? FolderHandler.MSG_COPY_DONE : FolderHandler.MSG_COPY_FAILED);
    }

    private static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // Opened inside the input's try, so the input still closes if creating the output
            // fails; an existing file of the same name is truncated here.
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of file, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
