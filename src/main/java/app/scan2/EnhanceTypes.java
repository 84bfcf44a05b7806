package app.scan2;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 图像增强类型
 */
public class EnhanceTypes {
    /**
     * Loaded from resources when the class initialises, so the application instance must already
     * exist. getTypeName reads indices 0 to 6, so the array needs at least 7 entries.
     */
    public static final String[] typeNames = VelneliaApplication.getInstance().getResources().getStringArray(R.array.enhance_type);

    private static final int ENHANCE_NOFILTER = -1;
    private static final int ENHANCE_GRAY = 0x02;
    private static final int ENHANCE_DOCCOLOR = 0x03;
    private static final int ENHANCE_ORIGINAL = 0x07;
    private static final int ENHANCE_CARTOON = 0x0a;
    /**
     * Display order of the enhancement choices; ENHANCE_NOFILTER comes last.
     */
    public static ArrayList<Integer> enhanceTypeList;

    static {
        enhanceTypeList = new ArrayList<>();
        enhanceTypeList.add(ENHANCE_CARTOON);
        enhanceTypeList.add(ENHANCE_DOCCOLOR);
        enhanceTypeList.add(ENHANCE_ORIGINAL);
        enhanceTypeList.add(ENHANCE_GRAY);
        enhanceTypeList.add(ENHANCE_NOFILTER);
    }

    public static boolean isNoEnhance(int enhanceType) {
        return enhanceType == ENHANCE_NOFILTER;
    }

    /**
     * Codes 1 and 6 map to names without matching constants. Any other unknown code, including
     * ENHANCE_NOFILTER, falls to index 6.
     */
    public static String getTypeName(int enhanceType) {
        String enhanceName;
        switch (enhanceType) {
            case 1:
                enhanceName = typeNames[0];
                break;
            case EnhanceTypes.ENHANCE_CARTOON:
                enhanceName = typeNames[2];
                break;
            case EnhanceTypes.ENHANCE_DOCCOLOR:
                enhanceName = typeNames[3];
                break;
            case EnhanceTypes.ENHANCE_ORIGINAL:
                enhanceName = typeNames[5];
                break;
            case EnhanceTypes.ENHANCE_GRAY:
                enhanceName = typeNames[1];
                break;
            case 6:
                enhanceName = typeNames[4];
                break;
            default:
                enhanceName = typeNames[6];
                break;
        }
        return enhanceName;
    }

    /**
     * Returns the shared mutable list itself, so callers that change it change it for everyone.
     */
    public static List<Integer> getTypeList() {
        return enhanceTypeList;
    }
}
