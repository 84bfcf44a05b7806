/*
 * Starts PSService once both a boot-completed broadcast and a writable mount of the primary
 * external storage directory have been seen, in either order. Two static flags record the two
 * events. Whichever branch finds both flags set starts the service and clears both, so another
 * start needs a fresh pair of events.
 */
package com.qq.qcloud.ps.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.slf4j.LoggerFactory;

/**
 * This receiver will listen for BOOT_COMPLETED and MEDIA_MOUNTED and launch PS Service
 */
public class PSBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Static so that both flags keep their values across separate onReceive calls within the same
     * process.
     */
    private static boolean bootCompleted = false;
    private static boolean storageReady = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED))
        {
            String s = action + ", this: " + PSBroadcastReceiver.this;
            LoggerFactory.getLogger("PSBroadcastReceiver").trace(s);

            // A qualifying MEDIA_MOUNTED often arrives before boot completes; its storageReady is
            // kept, so the service starts here, or at the next mount otherwise.
            bootCompleted = true;
            // bootCompleted was just set, so only storageReady decides whether the service starts
            // here.
            if (bootCompleted && storageReady)
            {
                context.startService(new Intent(context, PSService.class));
                // Both flags are cleared after the start, so a later mount alone does not start
                // the service again.
                bootCompleted = false;
                storageReady = false;
            }

        }
        else if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
        {
            String data = intent.getData().getPath();
            String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            boolean readOnly = intent.getBooleanExtra("read-only", false);

            String s = action + ", data: " + data + ", readOnly: " + readOnly + ", expected: "
                    + externalStorage + ", this: " + PSBroadcastReceiver.this;
            LoggerFactory.getLogger("PSBroadcastReceiver").trace(s);

            // A mount of any other path, or a read-only mount, clears storageReady. So a
            // non-qualifying mount after a qualifying one cancels the earlier readiness.
            if (data.equals(externalStorage) && !readOnly)
            {
                storageReady = true;
            }
            else
            {
                storageReady = false;
            }

            if (bootCompleted && storageReady)
            {
                context.startService(new Intent(context, PSService.class));
                bootCompleted = false;
                storageReady = false;
            }
        }
    }
}
