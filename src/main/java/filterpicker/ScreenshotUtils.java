/*
 * Tests image files with simple checks. A path counts as a screenshot only if its absolute path
 * contains one of the keywords, ignoring case, and its pixel size equals the screen size with the
 * navigation bar height added to the height. A file counts as small when it is at most 10000
 * bytes. Image size comes from a decode that reads bounds only, so no pixel data is loaded.
 */
package filterpicker;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.bitmap.BitmapUtils;

import java.io.File;

/**
 * 滤镜选图、净网选图
 */

public class ScreenshotUtils {
    public static final String[] screenshotKeywords = {
            "screenshot", "capture"
    };

    public static boolean isScreenshotPath(String path) {
        File file = new File(path);
        String fullpath = file.getAbsolutePath();
        LogUtils.logInfo("fytest", "fullpath : " + fullpath);
        for (String keyWord : screenshotKeywords) {
            // Only the path is lowercased, so the keywords must stay lowercase;
            // "/DCIM/Screenshots/a.png" matches "screenshot".
            if (fullpath.toLowerCase().contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScreenshotSize(String path) {
        int[] wh = getBitmapSize(path);
        int width = wh[0];
        int height = wh[1];
        int screenWidth = CompatUtils.getScreenWidth();
        int screenHeight = CompatUtils.getScreenHeight();
        // With a 1080x1920 screen and a 126-pixel bar, only a 1080x2046 image passes; both sides
        // must match exactly.
        screenHeight += getNavigationBarHeight();
        LogUtils.logInfo("fytest", "bitmap size : width=>" + width + "   height=>" + height + " screenWidth=>"+screenWidth
                +" screenheight=>"+screenHeight);
        return (width == screenWidth) && (screenHeight == height);
    }

    public static int[] getBitmapSize(String path) {
        int[] wh = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeStreamSilently(path, options);
        // BitmapFactory sets these to -1 when decoding fails, so an unreadable file never matches
        // the screen size.
        wh[0] = options.outWidth;
        wh[1] = options.outHeight;
        return wh;
    }


    @TargetApi(14)
    public static int getNavigationBarHeight() {
        boolean hasNaivgationBars = ViewConfiguration.get(VelneliaApplication.getInstance()).hasPermanentMenuKey();
        boolean hasBackKey = false;
        boolean b = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (b) {
            hasBackKey = true;
        }

        // A hardware menu or back key is taken to mean there is no on-screen bar, so no height is
        // added.
        if (true == hasNaivgationBars || true == hasBackKey) { //有实体菜单键或者 back key的情况下
            return 0;
        } else {
            Resources resources = VelneliaApplication.getInstance().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            //获取NavigationBar的高度
            int height = resources.getDimensionPixelSize(resourceId);
            LogUtils.logInfo("fytest", "Navi height:" + height);
            return height;
        }
    }

    public static boolean isScreenshot(String path) {
        return isScreenshotPath(path) && isScreenshotSize(path);
    }

    public static boolean isSmallFile(String path) {
        File file = new File(path);
        long length = file.length();
        // File.length() returns 0 for a missing file, so a missing path counts as small.
        return length<= 10000;
    }



}
