/*
 * Introduces the photo stream feature and starts it on request. onCreate binds PSService, and
 * goPsGallery enables sync, starts the photo stream through the bound service, records a
 * statistics event and moves on to PSListActivity. Both goPsGallery and onDestroy check the
 * service field for null first.
 */
package com.qq.qcloud.ps;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.ps.core.PSService;
import com.qq.qcloud.ps.core.PSSyncManager;
import com.qq.qcloud.statistics.StatisticsReportHelper;

import org.slf4j.LoggerFactory;

public class PSIntroduceActivity extends BaseActivity {
    /**
     * Set through the connection callback; while it is null, clicks are ignored and onDestroy
     * skips unbinding.
     */
    PSService service;
    private ServiceConnection serviceConnection = new UserInfoCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_introduce);
        // BIND_AUTO_CREATE creates the service if it is not running; BIND_NOT_FOREGROUND keeps the
        // binding from raising the service's scheduling priority to foreground.
        bindService(new Intent(this, PSService.class), serviceConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unbinding is logged as a warning rather than rethrown.
        try {
            if (service != null) {
                unbindService(serviceConnection);
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(PSIntroduceActivity.class.getSimpleName()).warn(Log.getStackTraceString(e));
        }

    }

    public void goPsGallery(View v) {
        if (service == null) {
            return;
        }
        AppContext ctx = AppContext.getInstance();
        PSSyncManager psSyncManager = new PSSyncManager(ctx);
        psSyncManager.enableSync();
        // service is null until the connection callback runs, so a click before binding completes
        // is ignored above.
        service.startPhotoStream();


        StatisticsReportHelper.getInstance(this).insertStatistics(150,1,2);
        startActivity(new Intent(this, PSListActivity.class));
        // Finishing means back from the list does not return to this introduction.
        finish();
    }
}
