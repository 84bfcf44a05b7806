package rules;

import android.graphics.drawable.Drawable;

import model3.Record;

/**
 * One way of reading a view's pictures for the big-picture check. A record holds the picture's
 * width as code and its height as index; null when the drawable holds no picture this rule reads.
 */
public interface BigBitmapRule {
    String getKey();

    Record checkBackground(Drawable background);

    Record checkForeground(Drawable foreground);
}
