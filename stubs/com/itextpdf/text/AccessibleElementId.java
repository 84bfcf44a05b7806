// Stand-in for the PDF library's id of a tagged (accessible) element: used as a type only.
package com.itextpdf.text;

public class AccessibleElementId {
}
