/*
 * Gathers the entry points for opening office documents: building chooser menus, launching the
 * edit selector, checking for and launching the third-party office app, and replying to its
 * authorization request. createOfficeMenu and createTencentOfficeMenu build selector menus whose
 * listeners hold the file details and map each option id to an open call. Option 2 leads through
 * openWithWps to launchWps, which checks isWpsInstalled and otherwise falls back to
 * AppMarketOpener. Both listeners keep only weak references to the activity and finish it when the
 * menu closes.
 */
package app.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.thirdparty.ui.AppSelectorActivity;
import com.qq.qcloud.thirdparty.ui.OfficeAppSelectorActivity;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import app.collect.CursorUtils;
import app.office.OfficeHelper;
import app.provider.PackageCompat;
import popup.AppSelector;
import app.selector.TencentAppSelector;
import app.settings.AppConfig;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class OfficeFileOpener {
    
    /**
     * Lower-case extensions are compared against the lower-cased file extension, so letter case in
     * the file name does not matter.
     */
    public static final String[] supportedExtensions = {
            "doc", "docx", "xls", "xlsx", "ppt", "pptx"
    };

    /**
     * Maps a calling app's package to the URI scheme that sendAuthResult uses for its reply; only
     * one package is registered.
     */
    public static final Map<String, String> packageToAppId;
    static {
        packageToAppId = new HashMap<>();
        packageToAppId.put("cn.wps.moffice_eng", "wpsoffice-tp");
    }

    public static AppSelector createOfficeMenu(Activity activity, long fileSize, String fileName, String fileKey, String ownerKey) {
        if (null == activity || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileKey)) {
            return null;
        }
        String ext = CursorUtils.getFileExtension(fileName).toLowerCase();
        // Unsupported extensions get no menu at all, so callers must handle a null result.
        if (Arrays.asList(supportedExtensions).indexOf(ext) < 0) {
            return null;
        }
        AppSelector appSelector = new AppSelector(activity, new OfficeChooserListener(activity, fileSize, fileName, fileKey, ownerKey));
        // Ids 1 and 2 are the option ids that OfficeChooserListener.onItemClick switches on.
        appSelector.addItem(1, R.drawable.third_party_microsoft_office, activity.getString(R.string.third_party_microsoft_office), true)
                .addItem(2, R.drawable.third_party_wps_office, activity.getString(R.string.third_party_wps_office), true);
        return appSelector;
    }

    public static TencentAppSelector createTencentOfficeMenu(BaseFragmentActivity activity, String fileId, String fileName) {
        if (null == activity) {
            return null;
        }
        TencentAppSelector selector = new TencentAppSelector(activity, new TencentOfficeChooserListener(activity, fileId, fileName));
        // When the setting is off, the selector is still returned, but without a title or items.
        if (AppConfig.isTencentDocEnabled()) {
            selector.setTitle(activity.getString(R.string.third_party_new_tencent_office));
            selector.addItem(6, R.drawable.new_doc, activity.getString(R.string.third_party_tencent_office_doc), true)
                    .addItem(7, R.drawable.new_sheet, activity.getString(R.string.third_party_tencent_office_xls), true);
        }
        return selector;
    }

    public static boolean openForEdit(Activity activity, long fileSize, String fileName, String fileKey, String ownerKey) {
        if (null == activity || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileKey)) {
            return false;
        }
        String ext = CursorUtils.getFileExtension(fileName).toLowerCase();
        // Both branches return true: false means only that the activity, name or key was missing,
        // while an unsupported type is reported to the user by a toast.
        if (Arrays.asList(supportedExtensions).indexOf(ext) >= 0) {
            AppSelectorActivity.launch(activity, fileSize, fileName, fileKey, ownerKey);
        } else {
            ToastUtils.showTextToastTypeOnly(activity, activity.getString(R.string.this_file_cannot_be_edit), TopToast.Type.ERROR);
        }
        return true;
    }


    public static void openInOfficeSelector(Context ctx, String fileName, String fileKey) {
        if (null == ctx) {
            return;
        }
        OfficeAppSelectorActivity.launch(ctx, fileName, fileKey);
    }

    public static boolean isWpsInstalled(boolean checkVersion) {
        try {
            PackageInfo packageInfo = PackageCompat.getPackageInfo(
                    VelneliaApplication.getInstance().getPackageManager(),
                    "cn.wps.moffice_eng", 0);
            if (packageInfo == null) {
                return false;
            }
            if (!checkVersion) {
                return true;
            }
            // A missing or empty cloud setting falls back to the built-in minimum version.
            String minVersions = VelneliaApplication.getInstance().getCloudConfig()
                    .getConfigString("wps_office_version", null);
            if (TextUtils.isEmpty(minVersions)) {
                minVersions = "10.6.2";
            }
            if (TextUtils.isEmpty(minVersions)) {
                return false;
            }
            // An exact match of the whole setting string returns true before any parsing.
            if (TextUtils.equals(minVersions, packageInfo.versionName)) {
                return true;
            }
            String[] vlist = minVersions.split("\\|");
            // 配置中可含多个以'|'分隔的版本号，只用第一个比较
            if (vlist.length > 0) {
                minVersions = vlist[0];
            } else {
                return false;
            }
            String[] minVersion = minVersions.split("\\.");
            String[] packageVersion = packageInfo.versionName.split("\\.");
            int length = Math.min(minVersion.length, packageVersion.length);
            // Compares numeric parts left to right until one differs. With minimum 10.6.2,
            // installed 10.7.0 gives 0 then +1 and breaks to true, and 10.5.9 gives 0 then -1 and
            // returns false. Installed 10.6 matches both shared parts and returns true, because
            // extra parts are ignored.
            for (int i = 0; i < length; i++) {
                int v = Integer.parseInt(packageVersion[i]) - Integer.parseInt(minVersion[i]);
                if (v > 0) {
                    break;
                } else if (v < 0) {
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            LogUtils.logErrorThrowable("FilesOpenHelper", "isWpsInstalled error", t);
        }
        return false;
    }

    public static void launchWps(Activity activity, long fileSize, String fileName, String fileKey, String ownerKey) {
        if (isWpsInstalled(true)) {
            // A null owner key, file key or name becomes an empty string, so the format never
            // prints null; the URI is opened with a plain view Intent, and a start failure is only
            // logged.
            String url = String.format("qcloud-wpsoffice:ofe|u|https://drive.example/wopi/files/%s_%s|d|TP_TENCENT|e|%s|n|%s|a|App",
                    null == ownerKey ? "" : ownerKey,
                    null == fileKey ? "" : fileKey,
                    Long.toString(fileSize),
                    null == fileName ? "" : fileName);

            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                activity.startActivity(intent);
            } catch (Exception e) {
                LogUtils.logErrorThrowable("FilesOpenHelper", "openWithWps error", e);
            }
        } else {
            // No report is requested when falling back to the store.
            AppMarketOpener.openInAppStore(activity, "cn.wps.moffice_eng", false);
        }
    }

    public static void sendAuthResult(Activity context, String srcAppPackage, String requestId, int errorCode, String errorMessage, String code) {
        // Only packages in packageToAppId get a reply; any other caller is logged and ignored.
        String appId = packageToAppId.get(srcAppPackage);
        if (TextUtils.isEmpty(appId)) {
            LogUtils.logWarn("FilesOpenHelper", "callbackAuthResult: unknown third party app");
            return;
        }

        String uriTemplate = "%s:error_code=%s&error_msg=%s&code=%s&tk=%s&action=%s";
        // Only the token address is URI-encoded; errorMessage, code and requestId are inserted as
        // given, with null turned into empty strings, and requestId fills the action parameter.
        String uriString = String.format(uriTemplate, appId,
                Integer.toString(errorCode),
                null == errorMessage ? "" : errorMessage,
                null == code ? "" : code,
                Uri.encode("https://drive.example/wopi/oauth2/token"),
                requestId == null ? "" : requestId);

        Intent intent = new Intent();
        intent.setData(Uri.parse(uriString));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    public static void openWithWps(Activity activity, long fileSize, String fileName, String fileId, String userId) {
        // Passes fileId as the file key and userId as the owner key to launchWps.
        launchWps(activity, fileSize, fileName, fileId, userId);
    }

    /**
     * Carries the file details from createOfficeMenu so that a menu choice can open the file
     * without calling back into the code that built the menu.
     */
    public static class OfficeChooserListener implements AppSelector.Listener {

        /**
         * Held weakly so that a pending menu does not keep a closed activity in memory.
         */
        public final WeakReference<Activity> activityRef;

        public final long fileSize;

        public final String fileName;

        public final String fileKey;

        public final String ownerKey;

        public OfficeChooserListener(Activity activity, long fileSize, String fileName, String fileKey, String ownerKey) {
            this.activityRef = new WeakReference<>(activity);
            this.fileSize = fileSize;
            this.fileName = fileName;
            this.fileKey = fileKey;
            this.ownerKey = ownerKey;
        }

        @Override
        public void onItemClick(int optionId) {
            Activity activity = activityRef.get();
            // A cleared or finishing activity means the choice is silently dropped.
            if (null == activity || activity.isFinishing()) {
                return;
            }
            switch (optionId) {
                case 1:
                    OfficeHelper.openOfficeFile(activity, fileKey, ownerKey, fileName);
                    break;
                case 2:
                    // Goes through launchWps, so without a new enough install this opens the store
                    // instead.
                    openWithWps(activity, fileSize, fileName, fileKey, ownerKey);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDismissed() {
            // Dismissing the menu ends the host activity unless that activity is already gone or
            // finishing.
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
    
    /**
     * Follows the same pattern as OfficeChooserListener for the selector from
     * createTencentOfficeMenu, mapping ids 3 to 7 to OfficeHelper open calls with the file id and
     * name.
     */
    public static class TencentOfficeChooserListener implements TencentAppSelector.Listener {

        public final WeakReference<BaseFragmentActivity> activityRef;

        public final String fileId;

        public final String fileName;

        public TencentOfficeChooserListener(BaseFragmentActivity activity, String fileId, String fileName) {
            this.activityRef = new WeakReference<>(activity);
            this.fileId = fileId;
            this.fileName = fileName;
        }

        @Override
        public void onItemClick(int optionId) {
            BaseFragmentActivity activity = activityRef.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            switch (optionId) {
                case 3:
                    OfficeHelper.openWord(activity, fileId, fileName);
                    break;
                case 4:
                    OfficeHelper.openExcel(activity, fileId, fileName);
                    break;
                case 5:
                    OfficeHelper.openPowerPoint(activity, fileId, fileName);
                    break;
                case 6:
                    OfficeHelper.openExcelViewer(activity, fileId, fileName);
                    break;
                case 7:
                    OfficeHelper.openPptViewer(activity, fileId, fileName);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDismissed() {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
