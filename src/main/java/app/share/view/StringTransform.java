/*
 * Maps one string to another; each transform in this package implements it.
 */
package app.share.view;

public interface StringTransform {
    String transform(String str);
}
