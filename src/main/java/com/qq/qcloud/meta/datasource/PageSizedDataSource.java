/*
 * Fixes the page size at 250 and passes null, 0L and null to the superclass constructor.
 */
package com.qq.qcloud.meta.datasource;

public abstract class PageSizedDataSource extends BaseMetaDataSource<Long> {
    public static int getPageSize() {
        return 250;
    }

    protected PageSizedDataSource() {
        super(null, 0L, null);
    }

}
