/*
 * Sorts incoming Android intents and deep-link URIs into app actions and pulls their payloads out.
 * Most predicates first reject the intent through isIncompleteIntent, then read the data URI
 * through IntentParams and compare its scheme, authority or path segments with fixed,
 * case-sensitive strings such as "velnelia", "weiyunweb" and "action". Shared content takes its
 * own path: parseShareFileUris gathers stream URIs, and copyShareFilesLocally screens each one
 * with isSensitiveLocalUri, copies it into the temp directory under the isInsideDir guard and
 * returns the copied paths. Query strings are split by parseQueryMap, which parseFileInfo and
 * parseWebUriParts build on. All methods are static, and no state is shared between calls.
 */
package app.openin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.openin.OpenInUtils;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

import app.note.HtmlNoteUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.provider.ContentQueryHelper;
import app.collect.CursorUtils;
import app.intent.IntentParams;

/**
 * openin intent判断
 */
public class OpenInHelper {

    /**
     * 是否是开通会员的intent
     */
    public static boolean isVipPayIntent(Intent intent) {
        // Rejects an intent that lacks an action, data or scheme before its URI is examined.
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        return isVipPayUri(uri);
    }

    /**
     * Matches only the exact authority "vippay" under the "velnelia" scheme; a null uri yields
     * false.
     */
    public static boolean isVipPayUri(Uri uri) {
        if (uri != null && "velnelia".equals(uri.getScheme()) && "vippay".equals(uri.getAuthority())) {
            return true;
        }
        return false;
    }

    /**
     * 是否是查看图片的WyScheme
     */
    public static boolean isPhotoPageIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        // isNotUploadUri guarantees exactly two path segments whose first is "upload", so
        // paths.get(1) below stays in range; for example, path /upload/photo gives segments
        // ["upload","photo"] and returns true.
        if (isNotUploadUri(uri)) return false;
        List<String> paths = uri.getPathSegments();
        return TextUtils.equals(paths.get(1), "photo");
    }

    public static boolean isPlayVideoIntent(Intent intent) {
        // Unlike most checks here, this one skips isIncompleteIntent, so the intent's action does
        // not matter. Only scheme "velnelia" with authority exactly "playVideo" returns true.
        Uri uri = new IntentParams(intent).getData();
        if (uri == null) {
            return false;
        }
        if (!TextUtils.equals(uri.getScheme(), "velnelia")) {
            return false;
        }
        if (!TextUtils.equals(uri.getAuthority(), "playVideo")) {
            return false;
        }
        return true;
    }

    /**
     * 是否是最近信息的intent,打开最近信息界面
     */

    public static boolean isRecentFeedsIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (isActionUri(uri) && CollectionUtils.isNotEmpty(uri.getPathSegments())
                && "recentfeeds".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        return false;
    }

    /**
     * 是否是回收站的intent,打开回收站界面
     */

    public static boolean isRecycleBinIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (isRecycleBinUri(uri)) {
            return true;
        }
        return false;
    }

    public static boolean isRecycleBinUri(Uri uri) {
        // Exact matches on scheme and authority; the path and query are ignored.
        if (uri != null && "velnelia".equals(uri.getScheme()) && "recyclebin".equals(uri.getAuthority())) {
            return true;
        }
        return false;
    }

    /**
     * 是否来自Bixby的intent
     */
    public static boolean isBixbyIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (uri == null) {
            return false;
        }
        // Decides on the scheme "weiyunbixby" alone, whatever the authority or path.
        return TextUtils.equals(uri.getScheme(), "weiyunbixby");
    }


    /**
     * 是否是人脸页面intent
     */
    public static boolean isFaceViewIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        // This is a plain prefix test on the whole URI string, so any authority that begins with
        // "faceview" also matches, and case must agree exactly.
        return uri.toString().startsWith("velnelia://faceview");
    }

    /**
     *  是否是搜索栏intent
     */
    public static boolean isSearchBarIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        // Prefix test on the full string, as in isFaceViewIntent.
        return uri.toString().startsWith("velnelia://searchbar");
    }

    /**
     * 判断是否是敏感的本地uri,禁止读取
     */
    public static boolean isSensitiveLocalUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        // The whole URI string is lowercased for the first containment test, while path keeps its
        // case for the dataDir and multi-user regex tests.
        String uriString = uri.toString().toLowerCase(); //file:/data/user/0/com.qq.qcloud/
        String scheme = uri.getScheme();
        String path = uri.getPath();
        // Only file and content URIs are screened; any other scheme, such as http, is reported as
        // not sensitive.
        if (!TextUtils.equals(scheme, "file") && !TextUtils.equals(scheme, "content")) {
            return false;
        }
        if (path != null) {
            // The path is normalized before matching so that dot segments cannot hide the private
            // directory: /sdcard/../data/data/<package>/x collapses to /data/data/<package>/x.
            path = normalizePath(path);
        }
        // First test: the legacy /data/data/<package>/ prefix found anywhere in the lowercased URI
        // or the lowercased normalized path.
        if (uriString.contains("/data/data/" + context.getPackageName() + "/")
                || (path != null && path.toLowerCase().contains("/data/data/" + context.getPackageName() + "/"))) {
            return true;
        }
        // Second test: the data directory reported by ApplicationInfo, found in either the URI
        // string or the normalized path.
        String dataDir = context.getApplicationInfo().dataDir;
        if (dataDir != null && (uriString.contains(dataDir) || (path != null && path.contains(dataDir)))) {
            return true;
        }
        // Third test: per-user storage paths, which must match in full, for example
        // /data/user/0/<package>/files/a or /data/user/10/<package>/b.
        if (path != null && Pattern.matches("^/data/user/\\d+/" + context.getPackageName() + "/.*$", path)) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds an absolute path: empty segments and "." are dropped, ".." pops the previous
     * segment, and ".." at the root is ignored. For example, /a//./b/../c/ gives /a/c/, /../x
     * gives /x, and relative a/b gives /a/b.
     */
    private static String normalizePath(String path) {
        ArrayList<String> parts = new ArrayList<String>();
        for (String seg : path.split("/")) {
            if (seg.isEmpty() || seg.equals(".")) {
                continue;
            }
            if (seg.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
                continue;
            }
            parts.add(seg);
        }
        // A trailing slash is kept only when the input had one and some segment remains, so both /
        // and /.. come back as /.
        return "/" + TextUtils.join("/", parts) + (path.endsWith("/") && !parts.isEmpty() ? "/" : "");
    }


    /**
     * 是否是分享群的intent
     */
    public static boolean isShareGroupIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (isActionUri(uri) && CollectionUtils.isNotEmpty(uri.getPathSegments())
                && "share_group".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        return false;
    }

    /**
     * Accepts five send or view actions. The result is true when the extras contain an
     * EXTRA_STREAM key, even one mapped to null, or when a VIEW intent carries data.
     */
    public static boolean isShareFileIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        boolean ret = (Intent.ACTION_SEND.equals(action)
                || "com.qq.qcloud.intent.action.OPENIN".equals(action)
                || Intent.ACTION_VIEW.equals(action)
                || Intent.ACTION_SEND_MULTIPLE.equals(action)
                || "com.qq.qcloud.intent.action.OPENIN_MULTIPLE".equals(action));
        if (ret) {
            IntentParams params = new IntentParams(intent);

            Bundle bundle = params.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                    return true;
                }
            }
            // A VIEW intent may have no extras at all; its data URI then stands as the shared
            // file.
            if (Intent.ACTION_VIEW.equals(action) && params.getData() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for ACTION_SEND with an EXTRA_TEXT or EXTRA_HTML_TEXT key present; the values
     * themselves are not checked.
     */
    public static boolean isShareTextIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        IntentParams params = new IntentParams(intent);
        String action = intent.getAction();
        Bundle bundle = params.getExtras();
        return Intent.ACTION_SEND.equals(action)
                && bundle != null
                && (bundle.containsKey(Intent.EXTRA_TEXT) || bundle.containsKey(Intent.EXTRA_HTML_TEXT));
    }

    /**
     * The host is lowercased, then matched against the two listed domains or any subdomain of
     * them. The leading dot in the suffix means a.velnelia.com passes but xvelnelia.com does not.
     * A null or empty host returns false.
     */
    public static boolean isVelneliaHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("velnelia.com") || host.endsWith(".velnelia.com") || host.equals("qq.com") || host.endsWith(".qq.com");
    }

    public static boolean isVoiceNoteIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        IntentParams intentParams = new IntentParams(intent);
        Uri uri = intentParams.getData();
        List<String> paths = uri.getPathSegments();
        // Requires exactly the two segments note/voice_note, so a path such as /note/voice_note/1
        // does not match.
        if (paths != null && paths.size() == 2) {
            if (TextUtils.equals(paths.get(0), "note") && TextUtils.equals(paths.get(1), "voice_note")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDownloadIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (isActionUri(uri) && CollectionUtils.isNotEmpty(uri.getPathSegments())
                && "download".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        return false;
    }

    public static boolean isActionUri(Uri uri) {
        // Exact, case-sensitive match on scheme and authority; each caller inspects the path
        // itself.
        return "velnelia".equals(uri.getScheme()) && "action".equals(uri.getAuthority());
    }

    /**
     * Inverted predicate: true means reject. It returns true for null, for any count of segments
     * other than two, or when the first segment is not "home_tab", so callers can read
     * paths.get(1) once it returns false.
     */
    public static boolean isNotHomeTabUri(Uri uri) {
        if (uri == null) {
            return true;
        }
        List<String> paths = uri.getPathSegments();
        if (paths == null || paths.size() != 2 || !TextUtils.equals(paths.get(0), "home_tab")) {
            return true;
        }
        return false;
    }

    /**
     * Same contract as isNotHomeTabUri, keyed on the first segment "upload".
     */
    public static boolean isNotUploadUri(Uri uri) {
        if (uri == null) {
            return true;
        }
        List<String> paths = uri.getPathSegments();
        if (paths == null || paths.size() != 2 || !TextUtils.equals(paths.get(0), "upload")) {
            return true;
        }
        return false;
    }


    /**
     * 1: 单张图片, 2: 单个文件, 3: 多个文件, -1: 无
     */
    public static int parseSrcType(List<String> filePaths) {
        int type;
        // A single path is classed by its file name through FileIconHelper; a null name counts as
        // a plain file (2), and a null or empty list gives -1.
        if (filePaths != null && filePaths.size() == 1) {
            String filePath = filePaths.get(0);
            String fileName = FileUtils2.getFileName(filePath);
            if (fileName == null || !FileIconHelper.getInstance().isPhoto(fileName)) {
                type = 2;
            } else {
                type = 1;
            }
        } else if (filePaths != null && filePaths.size() > 1) {
            // Any list of two or more entries is 3, whatever the file types.
            type = 3;
        } else {
            type = -1;
        }
        LogUtils.debug("OpeninHelper","[OpenIn] parseSrcType:" + type);
        return type;
    }

    /**
     * Never returns null: a null intent, an unmatched action or a failure while reading extras
     * gives an empty list, or whatever had been collected before the failure.
     */
    public static ArrayList<Uri> parseShareFileUris(Intent intent) {
        ArrayList<Uri> streamUris = new ArrayList<Uri>();
        if (intent == null) {
            return streamUris;
        }
        try {
            String action = intent.getAction();
            IntentParams params = new IntentParams(intent);
            // Single-item actions carry one Uri parcelable under EXTRA_STREAM; a null value is
            // dropped.
            if (Intent.ACTION_SEND.equals(action) || "com.qq.qcloud.intent.action.OPENIN".equals(action)) {
                Bundle bundle = params.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                        Uri stream = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                        if (stream != null) {
                            streamUris.add(stream);
                        }
                    }
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) || "com.qq.qcloud.intent.action.OPENIN_MULTIPLE".equals(action)) {
                Bundle bundle = params.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                        // The multiple-item actions carry a list; elements that are not Uri
                        // instances are skipped one by one rather than failing the whole list.
                        ArrayList parcelableArrayList = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                        if (parcelableArrayList != null) {
                            Iterator iterator = parcelableArrayList.iterator();
                            while (iterator.hasNext()) {
                                Object parcelable = iterator.next();
                                if (!(parcelable instanceof Uri))
                                    continue;
                                streamUris.add((Uri) parcelable);
                            }
                        }
                    }
                }
            } else if (Intent.ACTION_VIEW.equals(action)) {
                // For ACTION_VIEW the data URI itself is the only file.
                Uri uri = params.getData();
                if (uri != null) {
                    streamUris.add(uri);
                }
            }
        } catch (Throwable e) {
            LogUtils.error("OpeninHelper","parseShareFileUriList failed", e);
        }
        return streamUris;
    }


    /**
     * Returns a two-element array of {plain text, HTML}. The intent must not be null, since its
     * action is read at once. Anything other than ACTION_SEND, or a missing bundle, gives two
     * empty strings.
     */
    public static String[] parseShareText(Intent intent) {
        String shareText = "";
        String htmlText = "";
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            IntentParams params = new IntentParams(intent);
            Bundle bundle = params.getExtras();
            if (bundle != null) {
                // When HTML is supplied it wins, and the plain slot stays empty. When only
                // EXTRA_TEXT is present, the HTML slot is built from it. When neither is present,
                // both slots become empty strings.
                htmlText = bundle.getString(Intent.EXTRA_HTML_TEXT);
                if (htmlText == null) {
                    shareText = bundle.getString(Intent.EXTRA_TEXT);
                    if (shareText != null) {
                        htmlText = HtmlNoteUtils.textToHtml(shareText);
                    } else {
                        shareText = "";
                        htmlText = "";
                    }
                }
            }
        }
        String[] strArr = new String[2];
        strArr[0] = shareText;
        strArr[1] = htmlText;
        return strArr;
    }


    public static boolean isIncompleteIntent(Intent intent) {
        // Short-circuit order matters: each test runs only after the earlier ones show its
        // receiver is non-null.
        return intent == null || intent.getData() == null || intent.getAction() == null || intent.getData().getScheme() == null;
    }

    /**
     * Returns null when there is no data URI. An absent query parameter is stored as a null value
     * under its key instead of being left out.
     */
    public static Bundle buildInviteExtras(Intent intent) {
        Uri uri;
        if (intent == null || intent.getData() == null) {
            return null;
        }
        uri = new IntentParams(intent).getData();
        Bundle extras = new Bundle();
        extras.putString("com.qq.qcloud.EXTRA_INVITE_USERNAME", uri.getQueryParameter("invite_nickname"));
        extras.putString("com.qq.qcloud.EXTRA_GROUP_KEY", uri.getQueryParameter("group_key"));
        return extras;
    }

    public static String getLoginAccount(Intent intent) {
        // Reads the string extra under the key exactly as spelled, "LOGIN_ACCOUT".
        return new IntentParams(intent).getString("LOGIN_ACCOUT");
    }

    /**
     * 把scheme后面的数据进行拆分
     */
    public static Map<String, String> parseQueryMap(String query) {
        LogUtils.verbose("OpeninHelper","[OpenIn] query url:"+query);
        Map<String, String> queryMap = new HashMap<String, String>();
        try {
            // Splits on "&" and keeps a pair only when "=" is neither its first nor its last
            // character. The key runs up to the first "=", so "a=1&=2&b=&c&d=x=y" gives {a=1,
            // d=x=y}. A repeated key keeps its last value, and values are not URL-decoded.
            String[] keyValues = query.split("&");
            for(String keyValue:keyValues){
                int pos = keyValue.indexOf('=');
                if (pos > 0 && pos < keyValue.length() - 1) {
                    queryMap.put(keyValue.substring(0, pos), keyValue.substring(pos + 1));
                }
            }
        } catch (Exception e) {
            // A null query throws inside the try and is logged here, so the caller still receives
            // an empty map.
            LogUtils.error("OpeninHelper","getQueryMap error",e);
        }
        return queryMap;
    }

    /**
     * Returns null when no URI was copied, and otherwise the absolute paths of the copies in the
     * temp directory, in stream order.
     */
    public static OpenInUtils.StringListInfo copyShareFilesLocally(final Context context, final Intent intent) {
        ArrayList<Uri> streamUris = parseShareFileUris(intent);
        ArrayList<String> filePaths = new ArrayList<String>();
        final File tempDir = new File(StorageUtils.getTempDirPath());
        for(Uri uri : streamUris){
            if (isSensitiveLocalUri(context, uri)) {
                LogUtils.warn("OpeninHelper","[getShareLocalFilesInfo] blocked sensitive uri: " + uri);
                continue;
            }
            String name = "";
            Cursor cursor = null;
            try {
                // The display name comes from the first row of a content query; any failure,
                // including an empty cursor, is caught and leaves name empty.
                cursor = ContentQueryHelper.query(context.getContentResolver(), uri, null, null, null, null);
                if (cursor != null) {
                    final int nameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                    cursor.moveToFirst();
                    name = cursor.getString(nameIndex);
                }
            } catch (Throwable e) {
                LogUtils.error("OpeninHelper","query file name failed", e);
            } finally {
                // The cursor is closed on every path, including after a thrown error.
                CursorUtils.close(cursor);
            }
            if (TextUtils.isEmpty(name)) {
                // A URI without a usable name falls back to the current time in milliseconds as
                // its file name.
                name = String.valueOf(System.currentTimeMillis());
            }
            // Names containing "../" are skipped before any file is built; other escapes are
            // caught by the canonical check below.
            if (name.contains("../")) {
                LogUtils.warn("OpeninHelper","[getShareLocalFilesInfo] fileName contains ../");
                continue;
            }
            final File desFile = new File(tempDir, name);
            // Canonical comparison rejects names that still resolve outside the temp directory; a
            // name of exactly ".." resolves to the parent of tempDir and is skipped.
            if (!isInsideDir(tempDir, desFile)) {
                LogUtils.warn("OpeninHelper","[getShareLocalFilesInfo] fileName outside temp dir");
                continue;
            }

            try {
                // Each URI is copied on its own, so one failure only drops that URI. Two URIs with
                // the same display name map to the same destination file.
                boolean isSuccess = FileUtils2.copyToFile(context.getContentResolver().openInputStream(uri), desFile);

                LogUtils.info("OpeninHelper","[getShareLocalFilesInfo] copy file, uri:" + uri + " isSuccess:" + isSuccess);
                if (isSuccess) {
                    filePaths.add(desFile.getAbsolutePath());
                }
            } catch (Throwable e) {
                LogUtils.error("OpeninHelper","[getShareLocalFilesInfo] copy file failed, uri:" + uri, e);
            }
        }
        if (filePaths.isEmpty()) {
            LogUtils.warn("OpeninHelper","[getShareLocalFilesInfo] filePaths is empty");
            return null;
        } else {
            return new OpenInUtils.StringListInfo(filePaths);
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links. The separator is appended
     * so that a sibling such as /tmp/abc is not counted inside /tmp/ab. The directory itself is
     * not counted inside, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null intent gives null; otherwise the {plain, HTML} pair from parseShareText is wrapped as
     * it is.
     */
    public static OpenInUtils.ShareLinkInfo buildShareTextInfo(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            String[] arr = parseShareText(intent);
            return new OpenInUtils.ShareLinkInfo(arr);
        }
    }

    public static OpenInUtils.SizedItemInfo parseFileInfo(Uri uri) {
        String text = uri.toString();

        text = text.replaceAll("velnelia://", "");

        Map<String, String> paramsMap = parseQueryMap(text);

        String linkUrl = paramsMap.get("linkurl");
        String fileName = paramsMap.get("file_name");

        // Both linkurl and file_name must be present; file_size is optional.
        if (linkUrl == null || fileName == null) {
            LogUtils.logError("OpeninHelper","[OpenIn] get file info is null");
            return null;
        }

        try {
            // The one-argument decode turns %xx escapes and "+" into characters; a malformed
            // escape such as "%zz" throws, and the whole result becomes null.
            fileName = URLDecoder.decode(fileName);
        } catch (IllegalArgumentException e) {
            LogUtils.logException("OpeninHelper", e);
            return null;
        }

        String fileSizeStr = paramsMap.get("file_size");
        if (fileName == null) {
            fileName = "";
        }

        // Size defaults to 0 when the parameter is absent or is not a valid long.
        long fileSize = 0;
        if (fileSizeStr != null) {
            try {
                fileSize = Long.valueOf(fileSizeStr);
            } catch (Exception e) {
                LogUtils.logException("OpeninHelper",e);
            }
        }

        return new OpenInUtils.SizedItemInfo(fileName, fileSize, linkUrl);
    }


    public static UriParts parseWebUriParts(Uri uri) {
        String path = uri.toString();
        path = path.replaceAll("weiyunweb://", "");
        String[] arr = path.split("/");
        // A remainder made only of slashes splits into an empty array, which yields null.
        if (arr.length < 1) {
            return null;
        }
        String endStr = arr[arr.length - 1];
        Map<String, String> paramsMap = parseQueryMap(endStr);
        UriParts ret = new UriParts();

        ret.segments = arr;
        ret.params = paramsMap;

        return ret;
    }





    public static boolean isGiftActivityIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (isActionUri(uri) && CollectionUtils.isNotEmpty(uri.getPathSegments())
                && "gift_activity_schema".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        return false;
    }

    public static boolean isOutlinkVideoIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        // Requires ACTION_VIEW, scheme "weiyunweb" and authority exactly "outlink_video".
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            return false;
        }
        if (uri == null) {
            return false;
        }
        if (!TextUtils.equals(uri.getScheme(), "weiyunweb")) {
            return false;
        }
        if (!TextUtils.equals(uri.getAuthority(), "outlink_video")) {
            return false;
        }
        return true;
    }


    /**
     * 是否是微云scheme链接
     */
    public static boolean isWyschemeLink(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        // For http or https links, only the host allowlist in isVelneliaHost decides; the "velnelia"
        // scheme is accepted without any host check.
        if ("com.qq.qcloud.intent.action.WYSCHEME".equals(intent.getAction())) {
            // Only the custom WYSCHEME action is considered, so a VIEW intent carrying the same
            // URI returns false, as does any scheme other than velnelia, http or https.
            Uri uri = new IntentParams(intent).getData();
            if (uri == null) {
                return false;
            }
            String scheme = uri.getScheme();
            if ("velnelia".equals(scheme)) {
                return true;
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                return isVelneliaHost(uri.getHost());
            }
        }
        return false;
    }

    public static boolean isSaveIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }

        // Beyond the usual completeness check, the intent's own data must have a non-null path.
        if (intent.getData().getPath() == null) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            return false;
        }
        if (uri == null) {
            return false;
        }
        // Requires ACTION_VIEW with scheme "weiyunweb" and authority exactly "save".
        if (!TextUtils.equals(uri.getScheme(), "weiyunweb")) {
            return false;
        }
        if (!TextUtils.equals(uri.getAuthority(), "save")) {
            return false;
        }
        return true;
    }

    public static boolean isVelneliaWebViewIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            return false;
        }
        if (uri == null) {
            return false;
        }
        // Matches any weiyunweb VIEW URI whatever its authority, so it is also true wherever
        // isSaveIntent or isOutlinkVideoIntent is true.
        if (!TextUtils.equals(uri.getScheme(), "weiyunweb")) {
            return false;
        }
        return true;
    }

    /**
     * 打开云盘具体页面
     */
    public static boolean isVelneliaViewIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            return false;
        }
        if (uri == null) {
            return false;
        }
        // Matches any velnelia VIEW URI, overlapping the authority- and path-specific velnelia
        // checks in this class.
        return TextUtils.equals(uri.getScheme(), "velnelia");
    }

    public static boolean isCameraViewIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        // Prefix test on the full URI string, like isFaceViewIntent.
        return uri.toString().startsWith("velnelia://cameraview");
    }

    /**
     * No action is required, and a null URI gives false. The authority only has to end with
     * "cleardisk", so both "cleardisk" and "x.cleardisk" match.
     */
    public static boolean isClearDiskIntent(final Intent intent) {
        String scheme = null;
        String autority = null;
        Uri uri = new IntentParams(intent).getData();
        if (uri != null) {
            autority = uri.getAuthority();
            scheme = uri.getScheme();
        }
        return scheme != null && scheme.equals("velnelia")
                && autority != null && autority.endsWith("cleardisk");
    }

    public static boolean isDailySignIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        // Exact authority "dailysign"; the path is ignored.
        if ("velnelia".equals(uri.getScheme()) && "dailysign".equals(uri.getAuthority())) {
            return true;
        }
        return false;
    }

    /**
     * 是否pb push透传消息
     */
    public static boolean isPbPushIntent(Intent intent) {
        // Decided by the action alone; the data URI is not read.
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        return "com.qq.qcloud.intent.ACTION_PB_PUSH".equals(action);
    }

    /**
     * Same suffix rule as isClearDiskIntent, here for authorities ending in "qzone.login".
     */
    public static boolean isQzoneLoginIntent(final Intent intent) {
        String scheme = null;
        String autority = null;
        Uri uri = new IntentParams(intent).getData();
        if (uri != null) {
            autority = uri.getAuthority();
            scheme = uri.getScheme();
        }
        return scheme != null && scheme.equals("velnelia")
                && autority != null && autority.endsWith("qzone.login");
    }


    public static boolean isGroupJoinIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (isActionUri(uri) && CollectionUtils.isNotEmpty(uri.getPathSegments())
                && "group_join".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        return false;
    }

    public static boolean isGroupUploadIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        if (isActionUri(uri) && CollectionUtils.isNotEmpty(uri.getPathSegments())
                && "group_upload".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        return false;
    }

    /**
     * 是否是查看相册的WyScheme
     */
    public static boolean isAlbumPageIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        // After the home_tab guard, the second segment picks the page; for example, path
        // /home_tab/album matches.
        if (isNotHomeTabUri(uri)) return false;
        List<String> paths = uri.getPathSegments();
        return TextUtils.equals(paths.get(1), "album");
    }

    /**
     * 是否是查看文件的WyScheme
     */
    public static boolean isFilePageIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        // Same home_tab guard; the second segment must be "file".
        if (isNotHomeTabUri(uri)) return false;
        List<String> paths = uri.getPathSegments();
        return TextUtils.equals(paths.get(1), "file");
    }

    /**
     * 是否是查看相册同步配置页面
     */
    public static boolean isAlbumBackupListIntent(Intent intent) {
        // No action is required; the authority must end with "albumbackup.list" under scheme
        // velnelia.
        String scheme = null;
        String autority = null;
        Uri uri = new IntentParams(intent).getData();
        if (uri != null) {
            autority = uri.getAuthority();
            scheme = uri.getScheme();
        }
        return scheme != null && scheme.equals("velnelia")
                && autority != null && autority.endsWith("albumbackup.list");
    }

    /**
     * 是否是查看本地文件的WyScheme
     */
    public static boolean isLocalFilePageIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        Uri uri = new IntentParams(intent).getData();
        // Upload-rooted URI whose second segment is "local_file", for example path
        // /upload/local_file.
        if (isNotUploadUri(uri)) return false;
        List<String> paths = uri.getPathSegments();
        return TextUtils.equals(paths.get(1), "local_file");
    }

    /**
     * 是否是跳转到'那年今日'页面
     * Uri格式: velnelia://action/thesedays
     */

    public static boolean isThesedaysIntent(Intent intent) {
        if (isIncompleteIntent(intent)) {
            return false;
        }
        IntentParams params = new IntentParams(intent);
        Uri uri = params.getData();
        if (isActionUri(uri) && CollectionUtils.isNotEmpty(uri.getPathSegments())) {
            LogUtils.info("fyscheme", "paths :" + uri.getPathSegments().get(0).toString());

            if ("thesedays".equals(uri.getPathSegments().get(0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Result of parseWebUriParts: segments holds the whole split string, starting with the
     * authority, and params holds the pairs parsed from the last segment only.
     */
    public static class UriParts {
        public String[] segments;
        public Map<String, String> params;
    }

}
