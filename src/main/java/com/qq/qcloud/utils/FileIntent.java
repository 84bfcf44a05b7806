/*
 * Turns a local file path into an Android Intent that lets another app open the file.
 * genIntentByFileType takes the lowercased extension and looks up a FileIntentSpec in a lazily
 * built table of MIME types and builder-method names. It then calls the named static builder here
 * by reflection. Most builders end in getOutFileIntent, which picks a FileProvider content URI or
 * a file URI by platform level. The openFileWithSystemApp overloads wrap that intent in a chooser
 * and start it, showing a hint bubble on failure, while filterMobileQQ separately rebuilds a
 * chooser that leaves out targets whose package or activity name contains mobileqq.
 */
package com.qq.qcloud.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import app.collect.CursorUtils;
import app.provider.PackageCompat;
import app.provider.ReflectInvoker;
import device.info.StackChecker;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileIntent {
    /**
     * One table entry: the MIME type to put on the intent and the name of the builder in
     * FileIntent that genIntentByFileType invokes by reflection with (mimeType, path), so
     * methodName must match a public static method taking two Strings.
     */
    public static class FileIntentSpec {
        public String mimeType;
        public String methodName;

        public FileIntentSpec(final String _mimeType, final String _methodName) {
            this.mimeType = _mimeType;
            this.methodName = _methodName;
        }
    }

    private static String TAG = "FileIntent";

    private static final String qqBrowserPackageName = "com.tencent.mtt";
    /**
     * Extension-to-spec table, null until the first getGenMap call fills it; keys are lowercase
     * extensions without the dot.
     */
    private static Map<String, FileIntentSpec> generators;
    private static final String[] validFileExt = {"txt", "epub", "pdf", "doc", "docx", "ppt", "pptx", "xlsx", "xls",
            "chm", "log", "bz2", "gz", "tar", "rar", "zip", "7z"};

    /**
     * Reports whether a package info record exists for the reader package; a NameNotFoundException
     * is logged and counted as absent.
     */
    private static boolean checkQQReader(Context context) {
        try {
            return PackageCompat.getPackageInfo(context.getPackageManager(), "com.qq.reader", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logErrorThrowable(TAG, "checkQQReader error", e);
        }

        return false;
    }

    /**
     * Queries the activities that can handle the intent and gives each kept one its own clone
     * pinned by setPackage, so the chooser lists one entry per package instead of letting the
     * system resolve again. If nothing resolves, the intent comes back unchanged.
     */
    public static Intent filterMobileQQ(Context context, Intent intent) {
        List<ResolveInfo> resolveinfos = StackChecker.queryResolveActivities(context.getPackageManager(), intent, 0);
        if (resolveinfos.isEmpty()) {
            LogUtils.logInfo(TAG, "no app to response intent:" + intent.getAction());
            return intent;
        }

        List<Intent> targetIntents = new ArrayList<>();
        for (ResolveInfo info : resolveinfos) {
            Intent targetIntent = (Intent) intent.clone();
            ActivityInfo activityInfo = info.activityInfo;
            // Targets whose package or activity class name contains mobileqq are skipped; every
            // other target is kept.
            if (activityInfo.packageName.contains("mobileqq") || activityInfo.name.contains("mobileqq")) {
            } else {
                targetIntent.setPackage(activityInfo.packageName);
                targetIntents.add(targetIntent);
            }
        }

        // With no remaining targets, the original unfiltered intent is returned instead
        // of a chooser.
        if (targetIntents.isEmpty()) {
            return intent;
        }

        // The first remaining target becomes the chooser's main intent and is removed from the
        // list, so the rest, passed as EXTRA_INITIAL_INTENTS, do not repeat it. Example: three
        // surviving targets give one main intent plus two initial intents.
        Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), context.getString(R.string.app_choose_tip));
        if (chooserIntent == null) {
            return intent;
        }

        // The array is typed Parcelable[] because EXTRA_INITIAL_INTENTS is read back as a
        // Parcelable array.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
        return chooserIntent;

    }

    /**
     * 根据文件类型获得intent
     */
    public static Intent genIntentByFileType(Context context, String fileName) {
        // Resolves the path first, then picks a builder from the extension. Other extensions, and
        // chm when the reader intent is null, go through the table. An extension missing from it
        // falls back to application/<ext> with getSimpleFileIntent, e.g. notes.xyz gives
        // application/xyz. Reflection failures are logged and turn into null.
        fileName = CursorUtils.resolvePath(fileName);
        String fileExt = FileIntent.getFileExt(fileName);
        if (fileExt == null) {
            return null;
        }

        // openWithQQReader sets no MIME type, so for chm the table entry with application/x-chm is
        // used only if it yields null.
        if (fileExt.equals("chm")) {
            Intent intent = openWithQQReader(context, fileName);
            if (intent != null) {
                return intent;
            }
        }

        FileIntentSpec gen = FileIntent.getGen(fileExt);
        if (gen == null) {
            gen = new FileIntentSpec("application/" + fileExt.toLowerCase(), "getSimpleFileIntent");
        }

        // Both arguments are Strings, so invokeStaticMethod looks up methodName(String, String);
        // the order here must match the builders' (mimeType, path) parameters.
        Object[] args = new Object[]{gen.mimeType, fileName};
        try {
            return (Intent) invokeStaticMethod(FileIntent.class, gen.methodName, args);
        } catch (Exception e) {
            LogUtils.logWarnError(TAG, e);
            return null;
        }
    }

    /**
     * Fixed-type wrapper: VIEW with NEW_TASK, the package-archive MIME type and the DEFAULT
     * category. The Excel, image, Office 2007, PowerPoint and Word builders follow the same
     * pattern with their own types.
     */
    public static Intent getApkFileIntent(String path) {
        Intent intent = FileIntent.getOutFileIntent("android.intent.action.VIEW", Intent.FLAG_ACTIVITY_NEW_TASK,
                "application/vnd.android.package-archive", null, new File(path));
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        return intent;
    }

    /**
     * Unlike the document builders, audio and video intents use FLAG_ACTIVITY_CLEAR_TOP instead of
     * NEW_TASK and add no DEFAULT category. They carry oneshot and configchange extras set to 0,
     * and getVideoFileIntent builds the same shape.
     */
    public static Intent getAudioFileIntent(String mimeType, String path) {
        Intent intent = FileIntent.getOutFileIntent("android.intent.action.VIEW", Intent.FLAG_ACTIVITY_CLEAR_TOP,
                mimeType, null, new File(path));
        if (intent != null) {
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
        }

        return intent;
    }

    public static Intent getExcelFileIntent(String path) {
        Intent intent = FileIntent.getOutFileIntent("android.intent.action.VIEW", Intent.FLAG_ACTIVITY_NEW_TASK,
                "application/vnd.ms-excel", null, new File(path));
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        return intent;
    }

    /**
     * Returns the text after the last dot, lowercased, so archive.tar.gz gives gz and Report.PDF
     * gives pdf. A null or empty name, or one with no dot, yields an empty string rather than
     * null.
     */
    public static String getFileExt(String fileName) {
        if (fileName == null || fileName.length() <= 0) {
            return "";
        }

        int index = fileName.lastIndexOf(".");
        if (index < 0) {
            return "";
        }

        return fileName.substring(index + 1).toLowerCase();
    }

    /**
     * Lowercases again before lookup so mixed-case input still matches; a null extension throws
     * NullPointerException, and an unknown one returns null.
     */
    public static FileIntentSpec getGen(String fileExt) {
        Map<String, FileIntentSpec> genMap = FileIntent.getGenMap();
        if (genMap != null) {
            return genMap.get(fileExt.toLowerCase());
        }

        return null;
    }

    /**
     * Builds the table once and caches it in the static field; later calls return the same map.
     * Several extensions share a spec, e.g. htm and html both map to text/html with
     * getHtmlFileIntent. Each methodName string must name a public static method in this class,
     * since a rename only shows up as a reflective lookup failure at runtime.
     */
    private static Map<String, FileIntentSpec> getGenMap() {
        if (generators != null) {
            return generators;
        }

        generators = new HashMap<>();
        generators.put("htm", new FileIntentSpec("text/html", "getHtmlFileIntent"));
        generators.put("html", new FileIntentSpec("text/html", "getHtmlFileIntent"));
        generators.put("png", new FileIntentSpec("image/png", "getSimpleFileIntent"));
        generators.put("jpg", new FileIntentSpec("image/jpeg", "getSimpleFileIntent"));
        generators.put("gif", new FileIntentSpec("image/gif", "getSimpleFileIntent"));
        generators.put("jpeg", new FileIntentSpec("image/jpeg", "getSimpleFileIntent"));
        generators.put("ico", new FileIntentSpec("image/vnd.microsoft.icon", "getSimpleFileIntent"));
        generators.put("bmp", new FileIntentSpec("image/bmp", "getSimpleFileIntent"));
        generators.put("txt", new FileIntentSpec("text/plain", "getSimpleFileIntent"));
        generators.put("ini", new FileIntentSpec("text/plain", "getSimpleFileIntent"));
        generators.put("inf", new FileIntentSpec("text/plain", "getSimpleFileIntent"));
        generators.put("log", new FileIntentSpec("text/plain", "getSimpleFileIntent"));
        generators.put("csv", new FileIntentSpec("text/csv", "getSimpleFileIntent"));
        generators.put("epub", new FileIntentSpec("application/epub+zip", "getSimpleFileIntent"));
        generators.put("umd", new FileIntentSpec("application/epub+zip", "getSimpleFileIntent"));
        generators.put("chm", new FileIntentSpec("application/x-chm", "getSimpleFileIntent"));
        generators.put("mobi", new FileIntentSpec("application/x-mobipocket-ebook", "getSimpleFileIntent"));
        generators.put("3gp", new FileIntentSpec("video/3gpp", "getVideoFileIntent"));
        generators.put("mpeg", new FileIntentSpec("video/mpeg", "getVideoFileIntent"));
        generators.put("mpg", new FileIntentSpec("video/mpeg", "getVideoFileIntent"));
        generators.put("mp4", new FileIntentSpec("video/mp4", "getVideoFileIntent"));
        generators.put("mpg4", new FileIntentSpec("video/mp4", "getVideoFileIntent"));
        generators.put("rm", new FileIntentSpec("video/*", "getVideoFileIntent"));
        generators.put("rmvb", new FileIntentSpec("video/vnd.rn-realvideo", "getVideoFileIntent"));
        generators.put("avi", new FileIntentSpec("video/x-msvideo", "getVideoFileIntent"));
        generators.put("wmv", new FileIntentSpec("video/x-ms-wmv", "getVideoFileIntent"));
        generators.put("wm", new FileIntentSpec("video/x-ms-wm", "getVideoFileIntent"));
        generators.put("asf", new FileIntentSpec("video/x-ms-asf", "getVideoFileIntent"));
        generators.put("mov", new FileIntentSpec("video/quicktime", "getVideoFileIntent"));
        generators.put("qt", new FileIntentSpec("video/quicktime", "getVideoFileIntent"));
        generators.put("flv", new FileIntentSpec("video/*", "getVideoFileIntent"));
        generators.put("mkv", new FileIntentSpec("video/*", "getVideoFileIntent"));
        generators.put("mp2", new FileIntentSpec("audio/x-mpeg", "getAudioFileIntent"));
        generators.put("mp3", new FileIntentSpec("audio/x-mpeg", "getAudioFileIntent"));
        generators.put("mpga", new FileIntentSpec("audio/mpeg", "getAudioFileIntent"));
        generators.put("wma", new FileIntentSpec("audio/x-ms-wma", "getAudioFileIntent"));
        generators.put("wav", new FileIntentSpec("audio/x-wav", "getAudioFileIntent"));
        generators.put("ogg", new FileIntentSpec("audio/*", "getAudioFileIntent"));
        generators.put("mid", new FileIntentSpec("audio/midi", "getAudioFileIntent"));
        generators.put("midi", new FileIntentSpec("audio/midi", "getAudioFileIntent"));
        generators.put("pdf", new FileIntentSpec("application/pdf", "getSimpleFileIntent"));
        generators.put("ps", new FileIntentSpec("application/postscript", "getSimpleFileIntent"));
        generators.put("eps", new FileIntentSpec("application/postscript", "getSimpleFileIntent"));
        generators.put("ai", new FileIntentSpec("application/postscript", "getSimpleFileIntent"));
        generators.put("doc", new FileIntentSpec("application/msword", "getSimpleFileIntent"));
        generators.put("dot", new FileIntentSpec("application/msword", "getSimpleFileIntent"));
        generators.put("xls", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("rtf", new FileIntentSpec("application/rtf", "getSimpleFileIntent"));
        generators.put("xla", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("xlc", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("xlm", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("xlt", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("xlw", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("pps", new FileIntentSpec("application/vnd.ms-powerpoint", "getSimpleFileIntent"));
        generators.put("ppt", new FileIntentSpec("application/vnd.ms-powerpoint", "getSimpleFileIntent"));
        generators.put("pot", new FileIntentSpec("application/vnd.ms-powerpoint", "getSimpleFileIntent"));
        generators.put("docx", new FileIntentSpec("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "getSimpleFileIntent"));
        generators.put("dotx", new FileIntentSpec("application/msword", "getSimpleFileIntent"));
        generators.put("xlsx", new FileIntentSpec("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "getSimpleFileIntent"));
        generators.put("xltx", new FileIntentSpec("application/vnd.openxmlformats-officedocument.spreadsheetml.template", "getSimpleFileIntent"));
        generators.put("pptx", new FileIntentSpec("application/vnd.openxmlformats-officedocument.presentationml.presentation", "getSimpleFileIntent"));
        generators.put("ppsx", new FileIntentSpec("application/vnd.openxmlformats-officedocument.presentationml.slideshow", "getSimpleFileIntent"));
        generators.put("msg", new FileIntentSpec("application/vnd.ms-outlook", "getSimpleFileIntent"));
        generators.put("mpp", new FileIntentSpec("application/vnd.ms-project", "getSimpleFileIntent"));
        generators.put("gz", new FileIntentSpec("application/x-gzip", "getSimpleFileIntent"));
        generators.put("tgz", new FileIntentSpec("application/x-compressed", "getSimpleFileIntent"));
        generators.put("tar", new FileIntentSpec("application/x-tar", "getSimpleFileIntent"));
        generators.put("zip", new FileIntentSpec("application/zip", "getSimpleFileIntent"));
        generators.put("rar", new FileIntentSpec("application/rar", "getSimpleFileIntent"));
        generators.put("apk", new FileIntentSpec("application/vnd.android.package-archive", "getSimpleFileIntent"));

        return generators;
    }

    public static Intent getHtmlFileIntent(String mimeType, String path) {
        Uri fileUri = Uri.parse(path).buildUpon().encodedAuthority("com.android.htmlfileprovider")
                .scheme("content").encodedPath(path).build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, mimeType);
        return intent;
    }

    public static Intent getImageFileIntent(String path) {
        Intent intent = FileIntent.getOutFileIntent("android.intent.action.VIEW", Intent.FLAG_ACTIVITY_NEW_TASK,
                "image/*", null, new File(path));
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        return intent;
    }

    /**
     * Always uses the xlsx spreadsheet MIME type, whatever the file is.
     */
    public static Intent getOffice2007FileIntent(String path) {
        Intent intent = FileIntent.getOutFileIntent("android.intent.action.VIEW", Intent.FLAG_ACTIVITY_NEW_TASK,
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", null, new File(path));
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        return intent;
    }

    /**
     * Common builder: returns null when the action is empty or the file is null, otherwise an
     * intent carrying a URI for the file. The URI goes into the data field with the given type,
     * or, when extra is non-empty, into that named extra, with the type set on its own only if
     * non-empty.
     */
    public static Intent getOutFileIntent(String action, Integer flags, String type, String extra, File file) {
        if (TextUtils.isEmpty(action) || file == null) {
            return null;
        }

        Intent intent = new Intent(action);
        if (flags != null) {
            // setFlags replaces all flags, so it must run before the grant flags are added below
            // or it would wipe them.
            intent.setFlags(flags);
        }

        Uri uri;
        // From Android N on, handing a file URI to another app can raise FileUriExposedException.
        // So a content URI from the app's FileProvider is used, with read and write grants for the
        // receiver. FileProvider throws IllegalArgumentException for a file outside its configured
        // paths. Older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(VelneliaApplication.getInstance(), "com.qq.qcloud.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        if (TextUtils.isEmpty(extra)) {
            intent.setDataAndType(uri, type);
        } else {
            if (!TextUtils.isEmpty(type)) {
                intent.setType(type);
            }
            intent.putExtra(extra, uri);
        }

        return intent;
    }

    public static Intent getPptFileIntent(String path) {
        Intent intent = FileIntent.getOutFileIntent("android.intent.action.VIEW", Intent.FLAG_ACTIVITY_NEW_TASK,
                "application/vnd.ms-powerpoint", null, new File(path));
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        return intent;
    }

    /**
     * Default builder for most table entries: VIEW with NEW_TASK and the DEFAULT category, typed
     * by the table's MIME type. A null path throws from new File before any intent is made.
     */
    public static Intent getSimpleFileIntent(String mimeType, String path) {
        Intent intent = FileIntent.getOutFileIntent("android.intent.action.VIEW", Intent.FLAG_ACTIVITY_NEW_TASK, mimeType, null, new File(path));
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        return intent;
    }

    public static Intent getVideoFileIntent(String type, String path) {
        Intent intent = FileIntent.getOutFileIntent("android.intent.action.VIEW", Intent.FLAG_ACTIVITY_CLEAR_TOP, type, null, new File(path));
        if (intent != null) {
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
        }

        return intent;
    }

    public static Intent getWordFileIntent(String path) {
        Intent intent = FileIntent.getOutFileIntent("android.intent.action.VIEW", Intent.FLAG_ACTIVITY_NEW_TASK,
                "application/msword", null, new File(path));
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        return intent;
    }

    /**
     * Derives parameter types from each argument's runtime class, so every argument must be
     * non-null (a null one throws NullPointerException). Declared types must match exactly, e.g. a
     * String argument finds only a String parameter, not Object. getMethod sees only public
     * methods, and the null receiver requires the method to be static.
     */
    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Object[] args) throws Exception {
        Class[] paramTypes = new Class[args.length];
        for (int i = 0, paramTypesLength = args.length; i < paramTypesLength; i++) {
            paramTypes[i] = args[i].getClass();
        }

        Method method = clazz.getMethod(methodName, paramTypes);
        return ReflectInvoker.invoke(method, null, args);
    }

    public static void openFileWithSystemApp(BaseFragmentActivity activity, String filePath) {
        // Delegates with an index of -1.
        openFileWithSystemApp(activity, filePath, -1L);
    }

    /**
     * Uses the reader's own action when its package is found, otherwise a plain VIEW. Both add the
     * DEFAULT category but set neither flags nor a MIME type. On N and later they still get URI
     * grants from getOutFileIntent.
     */
    public static Intent openWithQQReader(Context context, String fileName) {
        Intent intent = null;
        if (checkQQReader(context)) {
            intent = getOutFileIntent("android.intent.action.qqreader", null, null, null, new File(fileName));
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            }
        } else {
            intent = getOutFileIntent("android.intent.action.VIEW", null, null, null, new File(fileName));
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            }

        }

        return intent;
    }

    /**
     * Fallback when no intent could be started: a bubble with the unsupported-file message.
     */
    private static void showOpenFileHint(BaseFragmentActivity activity) {
        activity.showBubble(activity.getString(R.string.open_file_not_support));
    }

    public static void openFileWithSystemApp(BaseFragmentActivity activity, String path, ListItems.CommonItem item) {
        openFileWithSystemApp(activity, path, item, false);
    }

    /**
     * Wraps the type-based intent in a chooser with a fixed title and starts it. A null path only
     * logs and returns; a null chooser, or any Throwable from building or starting it, is logged
     * and ends in the hint bubble.
     */
    public static void openFileWithSystemApp(BaseFragmentActivity activity, String path, ListItems.CommonItem item, boolean forceOpenFileWithWYApp) {
        if (path == null) {
            LogUtils.logWarn(TAG, "view file with system app, file is null");
            return;
        }

        try {
            // Catching Throwable covers ActivityNotFoundException and the FileProvider exception
            // alike, so failures end in the hint instead of propagating to the caller.
            Intent intent = Intent.createChooser(genIntentByFileType(activity, path), "其他应用打开");
            if (intent != null) {
                activity.startActivity(intent);
                return;
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(TAG, "openFileWithSystemApp error, path:" + path, e);
        }

        showOpenFileHint(activity);
    }

    public static void openFileWithSystemApp(BaseFragmentActivity activity, String filePath, long index) {
        openFileWithSystemApp(activity, filePath, index, false);
    }

    /**
     * Same flow as the item overload, keyed by path only.
     */
    public static void openFileWithSystemApp(BaseFragmentActivity activity, String filePath, long index, boolean forceOpenFileWithWYApp) {
        if (filePath == null) {
            LogUtils.logWarn(TAG, "view file with system app, file is null");
            return;
        }

        try {
            Intent intent = Intent.createChooser(genIntentByFileType(activity, filePath), "其他应用打开");
            if (intent != null) {
                activity.startActivity(intent);
                return;
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(TAG, "openFileWithSystemApp error, path:" + filePath, e);
        }

        showOpenFileHint(activity);
    }
}
