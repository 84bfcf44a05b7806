/*
 * Holds the preview file-type codes and the string key names used by the preview code. It also
 * answers two questions from the application's cloud config: whether a filename ends in a
 * supported extension, and which type code a config entry gives for a key suffix.
 */
package com.qq.qcloud.preview;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

import java.util.regex.Pattern;

public class PreviewConstants {

    public static String TAG;

    /**
     * Format is a type code, a '|', then a page name; getFileType reads only the part before the
     * first '|', here 1.
     */
    public static final String PREVIEW_DEFAULT_CONFIG = "1|velnelia_document_previewer_v2.html";

    /**
     * Joined with getFileType's argument to form a config key; an argument of pdf gives
     * "FilePreview_ext_pdf".
     */
    public static final String PRE_KEY_EXT = "FilePreview_ext_";
    public final static String PRE_SUPPORT_EXT = "FilePreview_support_ext";
    final public static int FILETYPE_DOC = 1;
    final public static int FILETYPE_DOCX = 2;
    final public static int FILETYPE_PPT = 5; // PPT类型文件
    final public static int FILETYPE_PPTX = 6;
    final public static int FILETYPE_RTF = 7;
    final public static int FILETYPE_PDF = 8;

    final public static int FILETYPE_ZIP = 13;
    final public static int FILETYPE_RAR = 14; // RAR类型文件
    final public static int FILETYPE_7Z = 15; // 7z压缩文件
    final public static int FILETYPE_TXT = 16;// 纯文本文件

    static {
        TAG = PreviewConstants.class.getSimpleName();
    }

    public static String STRING_IS_PREVIEW_BZIP_STRING = "STRING_IS_PREVIEW_BZIP_STRING";
    public static String STRING_PREVIEW_ZIP_DIR_NAME = "STRING_OFFLINEFILE_PREVIEW_ZIP_DIR_NAME";
    public static String STRING_PREVIEW_ZIP_PATH = "STRING_OFFLINEFILE_PREVIEW_ZIP_PATH";
    public static String STRING_PREVIEW_URL_STRING = "STRING_OFFLINEFILE_PREVIEW_URL_STRING";
    public static String STRING_PREVIEW_FILETYPE = "STRING_PREVIEW_FILETYPE";
    public static String STRING_PREVIEW_URL = "STRING_PREVIEW_URL";
    public static String Preview_File_ID = "preiview_file_id";

    /**
     * Builds a regex from the '|'-separated supported list and tests the lowercased filename
     * against it. For example, "doc|pdf" becomes .+\.((doc)|(pdf))$, so "Report.PDF" matches.
     * ".pdf" does not match, since at least one character must come before the dot. An empty list
     * yields .+\.(())$, which matches only names ending in a dot.
     */
    public static boolean canPreview(String filename) {
        String str_title_support = VelneliaApplication.getInstance().getCloudConfig().getConfigString(PRE_SUPPORT_EXT, "");
        LogUtils.logInfo(TAG, str_title_support);
        String[] tt = str_title_support.split("\\|");
        String pattern = ".+\\.(";
        for (int i = 0; i < tt.length; i++) {
            if (i != 0) {
                pattern += "|";
            }
            pattern += "(";
            pattern += tt[i];
            pattern += ")";
        }
        pattern += ")$";
        LogUtils.logInfo(TAG, pattern);
        Pattern p = Pattern.compile(pattern);
        if (p.matcher(filename.toLowerCase()).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the entry for the argument, falling back to PREVIEW_DEFAULT_CONFIG, and parses the
     * text before the first '|' as an integer. "8|page.html" gives 8 (FILETYPE_PDF). A non-numeric
     * or empty head, such as "x|page.html", returns 1.
     */
    public static int getFileType(String stringps) {
        String str_title_support = VelneliaApplication.getInstance().getCloudConfig().getConfigString(PRE_KEY_EXT + stringps, PREVIEW_DEFAULT_CONFIG);
        LogUtils.logInfo(TAG, str_title_support);
        int i = 1;
        String strs[] = str_title_support.split("\\|");
        if (strs.length > 0) {
            LogUtils.logInfo(TAG, "getFileType:" + strs[0]);
            i = 1;
            try {
                i = Integer.valueOf(strs[0]);
            } catch (Exception e) {
                return i;
            }

        }
        return i;
    }

}
