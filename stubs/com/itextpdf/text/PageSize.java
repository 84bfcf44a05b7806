// Stand-in for the PDF library's page sizes: k is A4 (595 x 842 points).
package com.itextpdf.text;

public class PageSize {

    /** A4. */
    public static final Rectangle k = new Rectangle(595, 842);
}
