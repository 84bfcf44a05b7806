/*
 * Supplies a page width and height, both as floats.
 */
package app.pdf;

public interface PdfPageSize {
    float getWidth();

    float getHeight();
}
