package com.qq.qcloud.frw.content;

/** Presentations (the extensions the document category counts as such). */
class DocumentFilterPpt extends DocumentFilter {
    DocumentFilterPpt(LibDocumentComponent component) {
        super(".ppt", ".pptx", ".key", ".dps");
    }
}
