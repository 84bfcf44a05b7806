// Stand-in for the PDF library's document exception: a document could not be built.
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException() {
        super();
    }

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(Exception cause) {
        super(cause);
    }
}
