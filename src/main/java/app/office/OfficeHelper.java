/*
 * Routes the opening of word-processing, spreadsheet and presentation files either into an
 * installed office app or to an install or store page. isEditSupported decides, per app package,
 * whether the installed version meets a minimum read from cloud config, and the open methods
 * branch on that result. Supported files get a scheme URL built by buildEditUrl, buildWopiUrl and
 * buildSchemeUrl and launched with a VIEW intent. Unsupported ones go to ApkInstallActivity or to
 * an app store, with a web page as the last fallback. Launch failures are logged and swallowed, so
 * callers get no error signal.
 */
package app.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.filemonitor.ui.ApkInstallActivity;
import com.qq.qcloud.thirdparty.ui.NewOfficeSettingActivity;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import app.provider.PackageCompat;
import app.store.AppStoreLauncher;

public class OfficeHelper
{
    /**
     * Appends the lowercased prefix, an underscore and the path to a fixed base; prefix "ABC" and
     * path "123" end the URL with "abc_123". A null prefix throws.
     */
    public static String buildWopiUrl(String path, String prefix)
    {
        StringBuffer url = new StringBuffer("https://wopi.cloudfiles.example/wopi/files/");
        url.append(prefix.toLowerCase()).append("_").append(path);
        return url.toString();
    }

    public static String buildEditUrl(Context context, String scheme, String path, String prefix, String fileName)
    {
        String url = buildWopiUrl(path, prefix);
        // The current account's uin becomes the e field of the scheme URL.
        String uin = String.valueOf(VelneliaApplication.getInstance().getUin());
        return buildSchemeUrl(scheme, url, "TP_ACME", uin, fileName, "App");
    }

    /**
     * Appends each value after a one-letter tag, giving scheme + "|u|" + url + "|d|" + wps + "|e|"
     * + uin + "|n|" + fileName + "|a|" + app, with values inserted as given.
     */
    public static String buildSchemeUrl(String scheme, String url, String wps,
            String uin, String fileName, String app) {
        String optional = "";
        StringBuffer sb = new StringBuffer(optional);
        sb.append("|u|").append(url);
        sb.append("|d|").append(wps);
        sb.append("|e|").append(uin);
        sb.append("|n|").append(fileName);
        sb.append("|a|").append(app);
        try {
            optional = sb.toString();
        } catch (Exception e) {
            LogUtils.logErrorThrowable("InstallHelper", "encode url error", e);
        }
        return scheme + optional;
    }

    /**
     * Returns true when the package is installed and its versionName is at least the minimum
     * configured for it. The "Office_version" config value holds "|"-separated entries for the
     * word, excel and powerpoint packages, in that order. The second comma-separated field of each
     * entry is the minimum, and versions compare as four dot-separated integers from left to
     * right.
     */
    public static boolean isEditSupported(Context context, String packageName) {
        try {
            PackageInfo pi = PackageCompat.getPackageInfo(context.getPackageManager(), packageName, 0);
            if (pi == null) {
                return false;
            }
            String version = VelneliaApplication.getInstance().getCloudConfig().getConfigString("Office_version", "");
            if (TextUtils.isEmpty(version)) {
                return false;
            }
            String[] versions = version.split("\\|");
            int index = -1;
            switch (packageName) {
                case "com.microsoft.office.word":
                    index = 0;
                    break;

                case "com.microsoft.office.excel":
                    index = 1;
                    break;

                case "com.microsoft.office.powerpoint":
                    index = 2;
                    break;
            }
            // A package outside the three cases leaves index at -1, and a missing entry or field
            // throws; in each case the catch returns false.
            String verMin = versions[index].split(",")[1];
            if (TextUtils.isEmpty(verMin)) {
                return false;
            }
            String[] expected = verMin.split("\\.");
            String[] actual = pi.versionName.split("\\.");
            // Example: with minimum 16.0.1234.5 and installed 16.0.1300.1, the first two parts tie
            // and 1300 > 1234 returns true. Only the fourth part accepts equality, so an identical
            // version also passes. Parts are parsed only as far as a tie forces, so a short or
            // non-numeric versionName fails, returning false, only when the comparison reaches the
            // bad part.
            if (Integer.parseInt(actual[0]) > Integer.parseInt(expected[0])) {
                return true;
            }
            if (Integer.parseInt(actual[0]) == Integer.parseInt(expected[0])) {
                if (Integer.parseInt(actual[1]) > Integer.parseInt(expected[1])) {
                    return true;
                }
                if (Integer.parseInt(actual[1]) == Integer.parseInt(expected[1])) {
                    if (Integer.parseInt(actual[2]) > Integer.parseInt(expected[2])) {
                        return true;
                    }
                    if (Integer.parseInt(actual[2]) == Integer.parseInt(expected[2])) {
                        if (Integer.parseInt(actual[3]) >= Integer.parseInt(expected[3])) {
                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.logErrorThrowable("InstallHelper", "check support edit error", e);
            return false;
        }

        // Reached when the installed version is older than the minimum.
        return false;
    }

    public static boolean isExcelEditSupported(Context context) {
        return isEditSupported(context, "com.microsoft.office.excel");
    }

    /**
     * Compares the lowercased extension of path with the "|"-separated, lowercased list from cloud
     * config. The match is exact, so "DOCX" matches an entry "docx", but "docx" does not match
     * "doc".
     */
    public static boolean isOfficeEditExt(String path) {
        String ext = FileUtils2.getExtension(path).toLowerCase();
        String m = VelneliaApplication.getInstance().getCloudConfig()
                .getString("ClientParam_office_edit_support_ext", "").toLowerCase();
        for (String item : m.split("\\|")) {
            if (ext.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPowerPointEditSupported(Context context) {
        return isEditSupported(context, "com.microsoft.office.powerpoint");
    }

    public static boolean isWordEditSupported(Context context) {
        return isEditSupported(context, "com.microsoft.office.word");
    }

    /**
     * When editing is supported, opens the settings screen for the spreadsheet app; otherwise
     * shows its install prompt. openPowerPoint and openWord follow the same pattern with their own
     * codes and resources.
     */
    public static void openExcel(Activity activity, String ext, String fileName) {
        if (isExcelEditSupported(activity)) {
            NewOfficeSettingActivity.launch(activity, 2, ext, fileName);
        } else {
            ApkInstallActivity.startForOffice(activity, 4, R.drawable.appicon_excel,
                    activity.getString(R.string.office_apk_title_excel),
                    activity.getString(R.string.office_apk_content_excel));
        }
    }

    public static void openPowerPoint(Activity activity, String ext, String path) {
        if (isPowerPointEditSupported(activity)) {
            NewOfficeSettingActivity.launch(activity, 3, ext, path);
        } else {
            ApkInstallActivity.startForOffice(activity, 5, R.drawable.appicon_ppt,
                    activity.getString(R.string.office_apk_title_ppt),
                    activity.getString(R.string.office_apk_content_ppt));
        }
    }

    /**
     * The viewer entry points skip the version check and always open the settings screen.
     */
    public static void openPptViewer(Activity activity, String ext, String path) {
        NewOfficeSettingActivity.launch(activity, 5, ext, path);
    }

    public static void openExcelViewer(Activity activity, String ext, String path) {
        NewOfficeSettingActivity.launch(activity, 4, ext, path);
    }

    public static void openWord(Activity activity, String ext, String fileName) {
        if (isWordEditSupported(activity)) {
            NewOfficeSettingActivity.launch(activity, 1, ext, fileName);
        } else {
            ApkInstallActivity.startForOffice(activity, 3, R.drawable.appicon_word,
                    activity.getString(R.string.office_apk_title_word),
                    activity.getString(R.string.office_apk_content_word));
        }
    }

    /**
     * Chooses the app from the extension of path, not from ext; any other extension shows an error
     * toast and opens nothing.
     */
    public static void openOfficeFile(Activity activity, String ext, String fileName, String path) {
        switch (FileUtils2.getExtension(path).toLowerCase()) {
            case "xls":
            case "xlsx":
                openExcelFile(activity, ext, fileName, path);
                break;
            case "ppt":
            case "pptx":
                openPowerPointFile(activity, ext, fileName, path);
                break;
            case "doc":
            case "docx":
                openWordFile(activity, ext, fileName, path);
                break;
            default:
                ToastUtils.showTextToastTypeOnly(activity, activity.getApplicationContext()
                        .getString(R.string.this_file_cannot_be_edit),
                        TopToast.Type.ERROR);
        }
    }

    /**
     * Builds the edit URL from these arguments through buildEditUrl and hands it to the system
     * through startViewIntent.
     */
    public static void openOfficeEdit(Activity activity, String scheme, String ext, String fileName, String name) {
        String url = buildEditUrl(activity, scheme, ext, fileName, name);
        startViewIntent(activity, url);
    }

    /**
     * Editable files open through the app's ofe scheme; otherwise the store launcher is asked to
     * show the package, with a URL-encoded referrer suffix.
     */
    public static void openExcelFile(Activity activity, String ext, String fileName, String path) {
        if (isExcelEditSupported(activity)) {
            openOfficeEdit(activity, "ms-excel:ofe", ext, fileName, path);
        } else {
            String url = "&referrer=adjust_reftag%3DYOUR_EXCEL_REFTAG%26utm_source%3DThirdParty%26" +
                    "utm_campaign%3DAcme";
            openOfficeOrDownload(activity, "com.microsoft.office.excel", url);
        }
    }

    /**
     * Any exception, such as ActivityNotFoundException when nothing handles the scheme, is logged
     * and dropped.
     */
    public static void startViewIntent(Activity activity, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setData(uri);
            intent.setAction("android.intent.action.VIEW");
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("InstallHelper", "start Office error", e);
        }
    }

    /**
     * Same flow as openExcelFile, with the presentation package and scheme.
     */
    public static void openPowerPointFile(Activity activity, String ext, String fileName, String path) {
        if (isPowerPointEditSupported(activity)) {
            openOfficeEdit(activity, "ms-powerpoint:ofe", ext, fileName, path);
        } else {
            String url = "&referrer=adjust_reftag%3DYOUR_POWERPOINT_REFTAG%26utm_source%3DThirdParty%26" +
                    "utm_campaign%3DAcme";
            openOfficeOrDownload(activity, "com.microsoft.office.powerpoint", url);
        }
    }

    /**
     * Same flow as openExcelFile, with the word-processing package and scheme.
     */
    public static void openWordFile(Activity activity, String ext, String fileName, String path) {
        if (isWordEditSupported(activity)) {
            openOfficeEdit(activity, "ms-word:ofe", ext, fileName, path);
        } else {
            String url = "&referrer=adjust_reftag%3DYOUR_WORD_REFTAG%26utm_source%3DThirdParty%26" +
                    "utm_campaign%3DAcme";
            openOfficeOrDownload(activity, "com.microsoft.office.word", url);
        }
    }

    /**
     * When openAnyStore reports that no store could show the package, falls back to a fixed web
     * page opened through openUrl.
     */
    public static void openOfficeOrDownload(Activity activity, String packageName, String uri) {
        if (!AppStoreLauncher.openAnyStore(activity, packageName, uri)) {
            String url = "https://www.microsoft.com/china/o365consumer/products/officeandroid.html";
            openUrl(activity, url);
        }
    }

    /**
     * Opens the URL with ACTION_VIEW; failures are logged and ignored.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("InstallHelper", "Open failed", e);
        }
    }
}
