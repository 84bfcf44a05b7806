// Stand-in for the PDF library's bad element exception: an element (an image) cannot go into a document.
package com.itextpdf.text;

public class BadElementException extends DocumentException {

    public BadElementException(String message) {
        super(message);
    }

    public BadElementException(Exception cause) {
        super(cause);
    }
}
