package db;

import android.app.Application;
import android.os.Process;
import android.util.Log;

/**
 * Notes which of the app's processes this is, once, when the application starts.
 */
public class ProcessHelper {

    private static volatile String processName;

    public static void init() {
        processName = Application.getProcessName();
        Log.i("ProcessHelper", "process " + processName + " pid " + Process.myPid());
    }
}
