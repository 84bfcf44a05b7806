/*
 * Dumps recent logcat output into the app log. onCreate submits a DumpLogcatTask built with the
 * activity to the background executor. dumpLogcat runs logcat, gathers its lines into one string
 * and logs it between marker lines.
 */
package com.qq.qcloud.activity;

import android.app.Activity;
import android.os.Bundle;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

@Deprecated
public class CrashHandlerActivity extends Activity {
    private static final String TAG = "CrashHandler";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VelneliaApplication.getInstance().getBackgroundExecutor().submit(new DumpLogcatTask(this));
    }

    public final void dumpLogcat() {
        Process logProcess = null;
        BufferedReader reader = null;
        try {
            // -d dumps the log and exits, -t 200 keeps only the latest 200 lines, and threadtime
            // adds the time, process id and thread id to each line.
            String cmd = "logcat -d -t 200 -v threadtime";
            logProcess = Runtime.getRuntime().exec(cmd.split(" "));
            reader = new BufferedReader(new InputStreamReader(logProcess.getInputStream()));
            StringBuffer log = new StringBuffer(8096);
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append("\n");
            }
            // Blank lines and start/end markers set the dump apart from the surrounding log
            // entries.
            Logger.info(TAG, "");
            Logger.info(TAG, "");
            Logger.info(TAG, "");
            Logger.info(TAG, "dumpStack start");
            Logger.info(TAG, log.toString());
            Logger.info(TAG, "dumpStack end");
            Logger.info(TAG, "");
            Logger.info(TAG, "");
            Logger.info(TAG, "");
        } catch (IOException e) {
            Logger.logException(TAG, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (logProcess != null) {
                logProcess.destroy();
            }
            finish();
        }
    }
}
