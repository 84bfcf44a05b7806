/*
 * Transform that returns its input unchanged, null included.
 */
package app.share.view;

public class IdentityTransform implements StringTransform {
    @Override
    public String transform(String in) {
        return in;
    }
}
