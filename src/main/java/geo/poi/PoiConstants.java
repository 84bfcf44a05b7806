/*
 * Holds three instance fields (label, type and sortWeight) plus shared strings read from app
 * resources at class load, so the application instance must exist before first use.
 */
package geo.poi;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

public class PoiConstants {
    public String label;
    public int type;
    public int sortWeight;

    public static final String otherChineseName = VelneliaApplication.getInstance().getString(R.string.poi_other_chinese);
    public static final String otherEnglishName = VelneliaApplication.getInstance().getString(R.string.poi_other_english);
    public static final String chinaName = VelneliaApplication.getInstance().getString(R.string.china);
}
