// Stand-in for the PDF library's base of PDF objects (names, numbers, dictionaries...): used as a type only.
package com.itextpdf.text.pdf;

public abstract class PdfObject {
}
