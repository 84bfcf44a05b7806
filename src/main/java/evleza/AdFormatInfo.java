package evleza;

import adbase.IdRecord;

/**
 * 广告格式类型信息
 */
public interface AdFormatInfo extends IdRecord {
    /**
     * @return 广告格式类型
     */
    int getAdFormat();
}
