/*
 * Contract for drawing content into an iText Document through its PdfWriter; an implementation may
 * throw DocumentException.
 */
package app.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Pdf内容写入器接口
 */
public interface PdfContentWriter {
    void writeContent(PdfWriter writter, Document document) throws DocumentException;
}
