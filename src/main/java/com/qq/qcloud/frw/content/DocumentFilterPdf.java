package com.qq.qcloud.frw.content;

/** PDF files (the extensions the document category counts as such). */
class DocumentFilterPdf extends DocumentFilter {
    DocumentFilterPdf(LibDocumentComponent component) {
        super(".pdf");
    }
}
