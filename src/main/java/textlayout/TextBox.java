/*
 * Pairs a rectangle and a label, both set once at construction, with a tag that callers may
 * reassign afterwards.
 */
package textlayout;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class TextBox {

    public final String label;
    public String tag;
    public final Rect bounds;

    public TextBox(@NonNull Rect bounds, @NonNull String label, String tag) {
        this.bounds = bounds;
        this.label = label;
        this.tag = tag;
    }
}
