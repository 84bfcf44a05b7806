/*
 * Screen that registers a CrashReportListener with TaskExecutor when created and can copy recent
 * logcat output into the app's slf4j log. dumpLogcat runs logcat as a child process, reads the
 * whole output into one string, writes it between start and end markers, and always finishes the
 * activity afterwards, even when reading fails.
 */
package com.qq.qcloud;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.qq.qcloud.task.TaskExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.LoggerFactory;

public class CrashHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        TaskExecutor.getInstance().addListener(new CrashReportListener(this));
    }
    
    public final void dumpLogcat() {
        Process logcatProc = null;
        BufferedReader bufferedReader = null;
        try {
            // -d dumps and exits instead of streaming, -t 200 limits the output to the last 200
            // lines, and threadtime adds timestamps and thread ids.
            logcatProc = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-t", "200", "-v", "threadtime" });
            bufferedReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()));
            String line = null;
            // Initial capacity only; the buffer grows for longer output.
            StringBuffer stackStringBuffer = new StringBuffer( 8096 );
            while ((line = bufferedReader.readLine()) != null) {
                stackStringBuffer.append( line );
                stackStringBuffer.append( "\n" );
            }
            // Blank lines set the dump apart from surrounding log entries.
            LoggerFactory.getLogger("CrashHandler").info("");
            LoggerFactory.getLogger("CrashHandler").info("");
            LoggerFactory.getLogger("CrashHandler").info("");
            LoggerFactory.getLogger("CrashHandler").info("dumpStack start");
            String stackString = stackStringBuffer.toString();
            LoggerFactory.getLogger("CrashHandler").info(stackString);
            LoggerFactory.getLogger("CrashHandler").info("dumpStack end");
            LoggerFactory.getLogger("CrashHandler").info("");
            LoggerFactory.getLogger("CrashHandler").info("");
            LoggerFactory.getLogger("CrashHandler").info("");
        } catch (IOException e) {
            // A read failure is logged at warn level, and the finally block still cleans up.
            LoggerFactory.getLogger("CrashHandler").warn(Log.getStackTraceString(e));
        } finally {
            try {
                // Close errors are ignored so that the process is still destroyed and the screen
                // is still finished.
                if (null != bufferedReader) {
                    bufferedReader.close();
                    bufferedReader = null;
                }
            } catch (Exception e) {
            }
            if (null != logcatProc) {
                logcatProc.destroy();
            }
            // Runs in finally, so the screen closes whether or not the dump succeeded.
            finish();
        }
    }
}
