package evleza;

import adbase.IdRecord;

/**
 * 广告请求参数
 */
public interface AdRequestParams extends IdRecord {

}
