// Stand-in for the PDF library's name object: used as a type only.
package com.itextpdf.text.pdf;

public class PdfName extends PdfObject {
}
