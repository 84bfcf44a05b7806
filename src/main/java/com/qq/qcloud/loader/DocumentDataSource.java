package com.qq.qcloud.loader;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.data.DocumentItem;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.CategoryDocumentTimeDataSource;

/** The document library (every kind of document), newest first, from the document category of the meta data. */
public class DocumentDataSource extends MetaDataSource<ListItems.DocumentItem, DocumentItem, Long> {
    /** CategoryDocumentTimeDataSource's document type for no filter by kind. */
    private static final int ALL_DOCUMENTS = 0;

    @Override
    protected BaseDataSource<ListItems.DocumentItem, ?> createSource(Context context, long uin) {
        return new CategoryDocumentTimeDataSource(context, uin, ALL_DOCUMENTS);
    }

    @Override
    protected DocumentItem convert(ListItems.DocumentItem item) {
        return new DocumentItem(item);
    }
}
