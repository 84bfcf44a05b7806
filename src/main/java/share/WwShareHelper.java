/*
 * Lazily creates one shared Work Weixin API client and uses it to check whether that app is
 * installed. A failed check throws a ShareException with code -13. The report variant turns that
 * exception into a false result and shows the error through the given helper.
 */
package share;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.share.ShareException;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;

import app.share5.ShareContractHelper;

public class WwShareHelper {

    /**
     * Public and static, so it can be read before initWwApi has run; getWwApi initializes it
     * first.
     */
    public static IWWAPI api;

    public static void checkWwInstalled() throws ShareException {
        initWwApi();
        if (api == null || !api.isWWAppInstalled()) {
            throw new ShareException("Work Weixin application is not installed.", -13, R.string.ww_app_not_installed_message);
        }
    }

    public static boolean isWwInstalledWithReport(ShareContractHelper mShareContractHelper) {
        try {
            checkWwInstalled();
        } catch (ShareException e) {
            if (mShareContractHelper != null) {
                mShareContractHelper.showErrorRes(e, e.getErrCode(), e.getErrMsgResId(), true);
            }
            return false;
        }
        return true;
    }

    public static IWWAPI getWwApi() {
        initWwApi();
        return api;
    }

    public static void initWwApi() {
        // Creation and registration happen only on the first call; later calls reuse the same
        // client.
        if (api == null) {
            IWWAPI wwApi = WWAPIFactory.createWWAPI(VelneliaApplication.getInstance());
            wwApi.registerApp("YOUR_WW_APP_ID");
            api = wwApi;
        }
    }

}
