package app.scan2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.qq.qcloud.TestJobs;
import com.qq.qcloud.image.ImageBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

/** A scan page shown with one filter, then with another (as a scan note's page grid shows it), shows the second filter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnhanceProcessorTest {

    @Test
    public void aPageShownGrayThenUnfilteredShowsItsColour() throws Exception {
        ShadowChoreographer.setPaused(true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        File page = new File(screen.getCacheDir(), "page.png");
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(page)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Filter 2 makes it gray; filter 1 leaves its colours as they are.
        int gray = shown(screen, page, 2);
        assertTrue(Integer.toHexString(gray), Color.red(gray) == Color.green(gray) && Color.green(gray) > 0);
        assertEquals(Integer.toHexString(Color.RED), Integer.toHexString(shown(screen, page, 1)));
    }

    /** The colour of the page's middle as an image box with this filter shows it. */
    private static int shown(Activity screen, File page, int filter) throws Exception {
        ImageBox box = new ImageBox(screen);
        screen.setContentView(box, new ViewGroup.LayoutParams(200, 200));
        box.setAtLeast(520).setProcessor(new EnhanceProcessor(filter));
        box.setImagePath(page.getPath());
        TestJobs.until(() -> box.getDrawable() != null);
        // The filtered image is written to the disk cache after it is shown.
        TestJobs.run(1000);
        Drawable drawable = box.getDrawable();
        Bitmap out = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(new Canvas(out));
        return out.getPixel(10, 10);
    }
}
