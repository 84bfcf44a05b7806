/*
 * Wraps the Weixin open SDK client for share checks covering installation, timeline support, image
 * size and share scene. One static client is created lazily by initWxApi and reused by every
 * check. Each throwing check has a report variant that shows the error through an optional helper
 * and returns false. checkWxShareScene picks which check to run from the scene code, and
 * canShareItems decides from team mode and two config flags whether a selection may go to the
 * applet.
 */
package share;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.Logger2;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.settings.AppConfig;
import app.share5.ShareContractHelper;

import java.io.File;
import java.util.List;

public class WxShareHelper {

    public static IWXAPI api;

    public static void checkWxInstalled() throws ShareException {
        initWxApi();
        if (api == null || !api.isWXAppInstalled()) {
            throw new ShareException("Weixin application is not installed.", -13, R.string.wx_app_not_installed_message);
        }
    }

    public static boolean isWxInstalledWithReport(ShareContractHelper mShareContractHelper) {
        try {
            checkWxInstalled();
        } catch (ShareException e) {
            if (mShareContractHelper != null) {
                mShareContractHelper.showErrorRes(e, e.getErrCode(), e.getErrMsgResId(), true);
            }
            return false;
        }
        return true;
    }

    public static void checkImageSize(String imgPath) throws ShareException {
        if (imgPath == null) {
            // A null path is rejected with a NullPointerException rather than a ShareException.
            throw new NullPointerException();
        }
        File image = new File(imgPath);
        final long FILE_SIZE_MAX = 10 * 1024 * 1024;
        // A missing file passes; only an existing file over 10 MB (10,485,760 bytes) fails, with
        // code -16.
        if (image.exists() && image.length() > FILE_SIZE_MAX) {
            Logger2.logWarn("WXShareUtils", "file size is large than 10MB. file : " + imgPath);
            throw new ShareException("weixin can't accept image bigger than 10MB", -16);
        }
    }

    public static void checkWxTimelineSupported() throws ShareException {
        // The install check runs first, which also makes sure the client exists before its
        // supported API level is read; a level below the threshold fails with code -12.
        checkWxInstalled();
        // 微信版本过低时不支持分享到朋友圈
        if (api.getWXAppSupportAPI() < 553779201) {
            throw new ShareException("weixin application is not support timeline.", -12, R.string.wx_app_not_support_timeline_text);
        }
    }

    public static boolean isWxTimelineSupportedWithReport(ShareContractHelper mShareContractHelper) {
        try {
            checkWxTimelineSupported();
        } catch (ShareException e) {
            if (mShareContractHelper != null) {
                mShareContractHelper.showErrorRes(e, e.getErrCode(), e.getErrMsgResId(), true);
            }
            return false;
        }
        return true;
    }


    public static IWXAPI getWxApi() {
        initWxApi();
        return api;
    }

    public static IWXAPI initWxApi() {

        if (api == null) {
            // Built only on the first call, without a registerApp step.
            api = WXAPIFactory.createWXAPI(VelneliaApplication.getInstance(), "YOUR_WX_APP_ID", false);
        }
        return api;
    }

    /**
     * 团队模式下不可分享
     * 两项分享到小程序的配置都开放了, 可以分享
     * 没笔记且不含笔记的分享配置开放了, 可以分享
     * 全是笔记且含笔记的分享配置开放了, 可以分享
     */
    public static boolean canShareItems(List<ListItems.CommonItem> items) {
        // Team mode blocks sharing whatever the flags say.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            return false;
        }

        if (AppConfig.isShareWithNoteToWxAppletEnabled() && AppConfig.isShareWithoutNoteToWxAppletEnabled()) {
            return true;
        }

        // With only the without-note flag on, a list with no kind6 items may be shared, but a list
        // with any kind6 item falls through.
        if (AppConfig.isShareWithoutNoteToWxAppletEnabled() && !ListItemUtils.containsKind6(items)) {
            return true;
        }

        // With only the with-note flag on, every item must be kind6, so a mixed list returns
        // false.
        if (AppConfig.isShareWithNoteToWxAppletEnabled() && ListItemUtils.allKind6(items)) {
            return true;
        }
        return false;
    }

    public static boolean isWxShareScene(int scene) {
        // Scenes 2 and 3 are the only ones accepted, the same two codes checkWxShareScene handles.
        return scene == 3 || scene == 2;
    }

    public static boolean checkWxShareScene(int wxScene, ShareContractHelper mShareContractHelper) {
        // Scene 2 needs only the install check, while scene 3 needs timeline support, which
        // includes that check. Any other scene returns false without showing an error.
        if (wxScene == 2) {
            return isWxInstalledWithReport(mShareContractHelper);
        } else if (wxScene == 3) {
            return isWxTimelineSupportedWithReport(mShareContractHelper);
        } else {
            return false;
        }
    }
}
