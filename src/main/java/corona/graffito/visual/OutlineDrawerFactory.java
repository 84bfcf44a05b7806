package corona.graffito.visual;

import android.graphics.drawable.Drawable;

/**
 * Makes outline drawers for drawables that the built-in drawers do not know.
 */
public interface OutlineDrawerFactory {

    /**
     * @return True if this factory makes a drawer for the drawable
     */
    boolean accept(Drawable drawable);

    OutlineDrawer createDrawer(Drawable drawable);
}
