package evleza;

import adbase.IdRecord;

/**
 * 广告加载参数
 */
public interface AdLoadParams extends IdRecord {
}
