/*
 * Concrete ImageWidget view that passes the three standard Android view constructors straight to
 * its parent and overrides the loader and cache accessors, both of which return null here.
 */
package espresso.graphics;

import android.content.Context;
import android.util.AttributeSet;

import espresso.graphics.load.RequestHandler;
import espresso.graphics.widget.ImageWidget;
import imagecache.ImageCache;

public class ImageBox extends ImageWidget {
    public ImageBox(Context context) {
        super(context);
    }

    public ImageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RequestHandler getImageLoader() {
        return null;
    }

    @Override
    public ImageCache getImageCache() {
        return null;
    }
}
