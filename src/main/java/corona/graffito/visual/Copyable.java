package corona.graffito.visual;

import android.graphics.drawable.Drawable;

/**
 * A drawable that can make an independent copy of itself.
 */
public interface Copyable {

    Drawable clone();
}
