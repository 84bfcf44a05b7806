// Stand-in for the splash ad SDK's runtime: the app context its reports and engines use.
package runtime;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

public class ReportDispatcher {
    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return GDTADManager.getInstance().getAppContext();
    }
}
