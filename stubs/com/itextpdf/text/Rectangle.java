// Stand-in for the PDF library's rectangle: a page size in points; M() is its width, D() its height.
package com.itextpdf.text;

public class Rectangle {

    private final float width;
    private final float height;

    public Rectangle(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Width in points. */
    public float M() {
        return width;
    }

    /** Height in points. */
    public float D() {
        return height;
    }
}
