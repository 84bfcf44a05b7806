package com.qq.qcloud.frw.content;

/** Spreadsheets (the extensions the document category counts as such). */
class DocumentFilterXls extends DocumentFilter {
    DocumentFilterXls(LibDocumentComponent component) {
        super(".xls", ".xlsx", ".et", ".numbers");
    }
}
