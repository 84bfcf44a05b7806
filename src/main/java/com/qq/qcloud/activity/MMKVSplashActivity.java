/*
 * Shows a splash layout while a background task sets up MMKV and DeviceUtil with the application,
 * then moves SharedPreferences data into MMKV. onCreate starts MMKVLoadTask with a weak reference
 * to this activity. doInBackground does the work off the main thread and passes the same reference
 * to onPostExecute, which finishes the activity if it still exists and then ends the process. Back
 * presses do nothing, so the user cannot leave the splash while the task runs.
 */
package com.qq.qcloud.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.DeviceUtil;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;

import app.provider.UserActivityTracker;

public class MMKVSplashActivity extends Activity {
    protected static final String TAG = "MMKVSplashActivity";
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        Log.d(TAG, "load extra libs..");
            new MMKVLoadTask().execute(new WeakReference<Activity>(MMKVSplashActivity.this));
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onUserInteraction(){
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * The activity travels only as a WeakReference, so the static task does not hold it. A cleared
     * reference makes doInBackground skip all work and return null.
     */
    public static class MMKVLoadTask extends AsyncTask<WeakReference<Activity>, Void, WeakReference<Activity>> {
        @Override
        public WeakReference<Activity> doInBackground(WeakReference<Activity>... refs) {
            if (refs != null && refs.length > 0) {
                Activity mmkvSplashActivity = refs[0] == null ? null : refs[0].get();
                if (mmkvSplashActivity == null){
                    return null;
                };
                // Any Throwable from setup or migration is only logged. refs[0] is still returned,
                // so onPostExecute reaches its exit path whether or not the migration succeeded.
                try {
                    VelneliaApplication app = (VelneliaApplication) mmkvSplashActivity.getApplication();
                    MMKV.initialize(app);                    
                    DeviceUtil.init(app);

                    // 将 SharedPreferences 迁移到 MMKV
                    app.migrateSpToMmkv(app);
                    Log.d(TAG, "sp to mmkv finished.");                    
                } catch (Throwable e) {
                    Log.d(TAG, "sp to mmkv  error:", e);
                }
                return refs[0];
            }
            return null;
        }

        @Override
        public void onPostExecute(WeakReference<Activity> ref) {        
            Log.d(TAG, "exit..");
            Activity mmkvSplashActivity = ref == null ? null : ref.get();
            if (mmkvSplashActivity != null) {
                mmkvSplashActivity.finish();
            }
            // 迁移完成后结束进程
            System.exit(0);
        }
    }
}
