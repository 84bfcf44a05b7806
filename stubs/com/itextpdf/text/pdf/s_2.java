// Stand-in for the PDF library's glyph: the characters it draws and its metrics.
package com.itextpdf.text.pdf;

public class s_2 {

    public final int width;
    public final int height;
    /** The characters the glyph stands for. */
    public final String c;

    public s_2(int width, int height, String c) {
        this.width = width;
        this.height = height;
        this.c = c;
    }

    @Override
    public String toString() {
        return c;
    }
}
