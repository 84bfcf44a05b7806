package com.qq.qcloud.frw.content;

/** Word documents (the extensions the document category counts as such). */
class DocumentFilterDoc extends DocumentFilter {
    DocumentFilterDoc(LibDocumentComponent component) {
        super(".doc", ".docx", ".pages", ".wps");
    }
}
