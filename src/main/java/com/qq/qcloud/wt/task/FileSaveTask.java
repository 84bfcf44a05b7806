/*
 * Copies a list of files into one destination folder on a background thread, then shows a toast on
 * the activity: success with the folder's path, or failure. start hands the list to execute, and
 * doInBackground creates the folder if needed and copies each file under its own name. The task
 * reports false if the folder cannot be created or if any copy throws.
 */
package com.qq.qcloud.wt.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.qq.qcloud.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies files into the folder the user chose to save them to, and says how it went.
 */
public class FileSaveTask extends AsyncTask<List<String>, Void, Boolean> {
    private final Activity activity;
    private final String destDir;

    public FileSaveTask(Activity activity, String destDir) {
        this.activity = activity;
        this.destDir = destDir;
    }

    /**
     * The annotation covers the generic array that execute's varargs must build for a single List.
     */
    @SuppressWarnings("unchecked")
    public void start(List<String> files) {
        execute(files);
    }

    @Override
    protected Boolean doInBackground(List<String>... params) {
        File dir = new File(destDir);
        // If the folder is missing and cannot be created, the task fails before any file is
        // copied.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        boolean ok = true;
        for (String path : params[0]) {
            File src = new File(path);
            File dst = new File(dir, src.getName());
            // If a file is already in the destination folder, opening the output would truncate it
            // before it was read, so the file is skipped and counts as done.
            if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
                continue;
            }
            try {
                copy(src, dst);
            } catch (IOException e) {
                // A failed copy does not stop the rest. It only turns the final result to false.
                ok = false;
            }
        }
        return ok;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            Toast.makeText(activity, activity.getString(R.string.wording_copy_done_text, destDir), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.wording_copy_failed_text, Toast.LENGTH_SHORT).show();
        }
    }

    private static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
