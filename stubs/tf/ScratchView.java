// Stand-in for the scratch card SDK's (com.tencent.ams.music.widget) obfuscated scratch layer: without the SDK's touch engine the cover is only drawn over the container and is never scratched off.
package tf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class ScratchView {

    public interface ScratchCallback {
        void onStart();

        void onScratchUpdate(View view, int scrapedPercent, int scrapedDp);

        void onComplete(View view);

        void onCompleteAnimationEnd();
    }

    private View cover;

    public void attach(ViewGroup container, Drawable coverDrawable, int alpha, int completePercent, float cornerRadius,
                       ScratchCallback callback) {
        cover = new View(container.getContext());
        cover.setBackground(coverDrawable);
        container.addView(cover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void destroy() {
        ViewUtils.removeFromParent(cover);
        cover = null;
    }
}
