/*
 * Helpers for share flows: checking that a package is installed, turning an image file path into a
 * content Uri, and opening the QR code screen. checkPackageInstalled reports a missing package by
 * letting PackageManager.NameNotFoundException through. checkQqMailInstalled turns that into the
 * shared EMAIL_NOT_AVAILABLE_ERROR, and tryCheckQqMail turns it into a boolean while reporting the
 * error to an optional ShareContractHelper. queryImageUri tries three sources in turn and never
 * returns null.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.provider.PackageCompat;
import app.share5.ShareContractHelper;
import com.qq.qcloud.R;
import com.qq.qcloud.activity.tools.ViewQRCodeActivity;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.LogUtils;
import app.collect.CursorUtils;
import jaldara.JaldaRaHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

/**
 * 其他功能实用方法集合体
 */
public class OtherShareUtils {
    /**
     * QQ邮箱不可用的错误描述
     */
    public static final ShareException EMAIL_NOT_AVAILABLE_ERROR = new ShareException("qq email is not available",
            -16, R.string.share_to_qq_email_need_install);

    /**
     * 判断的应用的安装情况
     */
    public static void checkPackageInstalled(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // A null context returns without throwing, so callers such as checkQqMailInstalled then
        // treat the package as present.
        if (context == null) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        // The returned info is ignored; the call is made only for the NameNotFoundException it
        // throws when the package is absent.
        PackageCompat.getPackageInfo(pm, packageName, 0);
    }

    /**
     * 判断QQ邮箱是否已安装
     */
    public static void checkQqMailInstalled() throws ShareException {
        try {
            checkPackageInstalled(ShareEntryUtils.getContext(), "com.tencent.androidqqmail");
        } catch (PackageManager.NameNotFoundException e) {
            // The same static exception instance is thrown on every failure, with error code -16
            // and the install-prompt string resource.
            throw EMAIL_NOT_AVAILABLE_ERROR;
        }
    }

    public static boolean tryCheckQqMail(ShareContractHelper callback) {
        try {
            checkQqMailInstalled();
            return true;
        } catch (ShareException e) {
            if (callback != null) {
                // Reports through the string-resource form, using the exception's own code and
                // resource id.
                callback.showErrorRes(e, e.getErrCode(), e.getErrMsgResId(), false);
            }
            return false;
        }
    }

    /**
     * 通过图片的实际路径获取Uri
     *
     * 1. 查询系统媒体库，得到图片的Uri；<br />
     * 2. 如果未在媒体库中找到，则插入新的图片条目；<br />
     * 3. 如果插入成功，返回图片的Uri；<br />
     * 4. 否则由文件路径生成Uri，都失败时返回 Uri.EMPTY
     */
    public static Uri queryImageUri(Context context, String path) {
        // An empty path or a null context gives Uri.EMPTY rather than null, the same result as the
        // method's other failure exit.
        if (TextUtils.isEmpty(path) || context == null) {
            return Uri.EMPTY;
        }

        Cursor cursor = null;
        Uri uri = null;

        try {
            // Looks up the row whose DATA column equals the exact path string; a path spelled
            // differently from the stored one finds nothing and falls through to insertion.
            cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {
                        MediaStore.Images.ImageColumns._ID
                    }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {
                        path
                    }, null);

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                // Builds the content Uri from the row id; for example, id 42 is appended to the
                // external images Uri as /42.
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("OtherShareUtils", "query image error", e);
        } finally {
            // Runs on both success and failure, so the cursor is closed even when the query
            // throws.
            CursorUtils.closeQuietly(cursor);
        }

        if (uri == null) {
            try {
                // Reached only when the lookup found no row or failed; adds a new media store
                // entry for the file with an empty title and description.
                String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, "", "");
                uri = Uri.parse(url);
            } catch (FileNotFoundException e) {
                LogUtils.logErrorThrowable("OtherShareUtils", "can not get image uri", e);
            } catch (NullPointerException e) {
                LogUtils.logErrorThrowable("OtherShareUtils", "insert image to media store failed", e);
            } catch (Throwable e) {
                LogUtils.logErrorThrowable("OtherShareUtils", "insert image error", e);
            }
        }

        if (uri == null) {
            File file = new File(path);
            try {
                // Last resort when both media store steps left uri null: a file Uri built straight
                // from the path.
                uri = Uri.fromFile(file);
            } catch (NullPointerException e) {
                LogUtils.logErrorThrowable("OtherShareUtils", "can not get image uri from file", e);
            } catch (Throwable e) {
                LogUtils.logErrorThrowable("OtherShareUtils", "fromFile error", e);
            }
        }

        if (uri == null) {
            uri = Uri.EMPTY;
        }
        return uri;
    }

    /** 根据二维码数据打开查看二维码界面 */
    public static void openQrCodeView(final String url, WeakReference<Activity> activityRef, boolean showSaveMenu, long recordId, ShareContractHelper callback) {
        // Returns without opening anything when the activity is gone or, just below, when no
        // callback was given.
        if (!ActivityHelper.isActivityAlive(activityRef)) {
            return;
        }
        if (callback == null) {
            return;
        }

        final Activity activity = activityRef.get();
        // The inbox variant also receives recordId; the other variant receives only the url and is
        // followed by JaldaRaHelper.tryStartJaldaRa.
        if (showSaveMenu) {
            ViewQRCodeActivity.startForInbox(activity, url, recordId);
        } else {
            ViewQRCodeActivity.startWithPassword(activity, url);

            JaldaRaHelper.tryStartJaldaRa(activity);
        }

        // Reached only after a screen has been started, and ends the share flow on the callback.
        callback.finishShare();
    }
}
