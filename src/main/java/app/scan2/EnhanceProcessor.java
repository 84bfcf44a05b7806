package app.scan2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tencent.weiyun.opencv.OpenCvNative;

import corona.graffito.GLang;
import corona.graffito.Graffito;
import corona.graffito.image.BitmapDrawableImage;
import corona.graffito.image.BitmapImage;
import corona.graffito.image.Image;
import corona.graffito.image.Processor;
import corona.graffito.source.KeyDigest;

/**
 * 扫描文件增强器
 */
public class EnhanceProcessor implements Processor<Drawable> {
    /**
     * The enhancement mode passed to OpenCvNative.enhanced.
     */
    public final int enhanceType;

    public EnhanceProcessor(int type) {
        super();
        enhanceType = type;
    }

    /**
     * Images without a bitmap pass through unchanged. Otherwise a new bitmap keeps the source
     * scale and alpha.
     */
    @Override
    public Image<Drawable> process(@GLang.Final Image<Drawable> image, int desiredWidth, int desiredHeight) {
        if (image.hasBitmap()) {
            Bitmap newBitmap = OpenCvNative.getInstance().enhanced(image.asBitmap(), enhanceType);
            BitmapImage newImg = new BitmapImage(newBitmap, Graffito.get().bitmapEngine(), image.getScale(), image.hasAlpha());
            return new BitmapDrawableImage(newImg);
        }
        return image;
    }

    /**
     * The enhancement type is added to the digest, so each type has a cache key of its own.
     */
    @Override
    public void updateDigest(KeyDigest digest) {
        digest.update(enhanceType);
    }
}
