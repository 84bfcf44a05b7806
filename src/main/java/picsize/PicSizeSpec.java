/*
 * Picks size suffixes from the screen width and density and rewrites image URLs with them. The
 * constructor writes static fields shared by all instances, so the instance built most recently
 * sets the values that both URL methods append.
 */
package picsize;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PicSizeSpec {
	/**
	 * 0 until an instance is constructed, and also set to 0 for widths above 1600.
	 */
	public static int thumbSize;
	public static int screenSize = 100;
	public PicSizeSpec(Context context) {
		// E.g. width 720 falls in the 640–900 band and gives 800; width 1080 gives 1600.
		int width = UIHelper2.getScreenWidth(context);
		if (width <= 100) {
			thumbSize = 100;
		} else if (width <= 240) {
			thumbSize = 200;
		} else if (width <= 480) {
			thumbSize = 400;
		} else if (width <= 640) {
			thumbSize = 640;
		} else if (width <= 900) {
			thumbSize = 800;
		} else if (width <= 1600) {
			thumbSize = 1600;
		} else {
			thumbSize = 0;
		}
		float density = UIHelper2.getDensity(context);
		// E.g. density 2.75 is below 4, giving 200.
		if (density < 2) {
			screenSize = 100;
		} else if (density < 4) {
			screenSize = 200;
		} else {
			screenSize = 400;
		}
	}
	
    public String toThumbnailUrl(String url) {
        // Null or empty input comes back unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        //默认的缩略图/screen Url
        Pattern p = Pattern.compile("http.*/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}/");
        Matcher matcher = p.matcher(url);
        if (matcher.find()) {
            url = matcher.group() + screenSize;
        } else {
            if (url.endsWith("/0")) {
                url = url.substring(0, url.lastIndexOf('/'));
            }
        }
        LogUtils.logDebug("QPicSizeSpec", "urlForThumbnail:" + url);
        return url;
    }
    
    public String toScreenUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
      //默认的缩略图/screen Url
        Pattern p = Pattern.compile("http.*/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}/");
        Matcher matcher = p.matcher(url);
        if (matcher.find()) {
            // Same rewrite as toThumbnailUrl but appends thumbSize, which is 0 for widths above
            // 1600.
            url = matcher.group() + thumbSize;
        } else {
            if (url.endsWith("/0")) {
                url = url.substring(0, url.lastIndexOf('/'));
            }
        }
        LogUtils.logDebug("QPicSizeSpec", "urlForScreen:" + url);
        return url;
    }
}
