/*
 * Accepts every document, even one with no name, which the base filter rejects.
 */
package com.qq.qcloud.frw.content;

import com.qq.qcloud.data.DocumentItem;

/** Every document. */
class DocumentFilterAll extends DocumentFilter {
    DocumentFilterAll(LibDocumentComponent component) {
    }

    @Override
    boolean accept(DocumentItem item) {
        return true;
    }
}
