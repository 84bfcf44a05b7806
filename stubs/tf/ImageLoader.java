// Stand-in for the scratch card SDK's (com.tencent.ams.music.widget) obfuscated image loader: without the SDK it fetches nothing, so a URL load leaves the view as it is and a drawable load answers null.
package tf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;
import android.widget.ImageView;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static void init(Context context) {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView imageView, String url, int width, int height, float radius) {
    }

    public void loadDrawable(String url, int width, int height, int radius, ValueCallback<Drawable> callback) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }
}
