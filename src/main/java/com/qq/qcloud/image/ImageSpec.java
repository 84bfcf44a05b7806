/*
 * Named image sizes, each pairing a width and height with the thumbnail type used to request it.
 * SCREEN stores a marker that the getters swap for the device screen size, which is read lazily
 * from the application and cached in static fields; ORIGINAL's marker is returned as it stands.
 */
package com.qq.qcloud.image;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;
import com.tencent.weiyun.lite.utils.UIHelper;

public enum ImageSpec {
    MICRO(16, 16, UIHelper.ThumbnailSpec.SMALL),
    MINI(32, 32, UIHelper.ThumbnailSpec.SMALL),
    SMALL(48, 48, UIHelper.ThumbnailSpec.SMALL),
    MIDDLE(128, 128, UIHelper.ThumbnailSpec.MIDDLE),
    LARGE(256, 256, UIHelper.ThumbnailSpec.LARGE),
    XLARGE(640, 640, UIHelper.ThumbnailSpec.XLARGE),
    XXLARGE(1024, 1024, UIHelper.ThumbnailSpec.XXLARGE),
    SCREEN(-2, -2, UIHelper.ThumbnailSpec.SCREEN),
    ORIGINAL(-3, -3, UIHelper.ThumbnailSpec.SCREEN);

    private int mWidth;
    private int mHeight;
    private UIHelper.ThumbnailSpec mThumbType;
    public static final int SIZE_CONTENT = -3;
    public static final int SIZE_SCREEN = -2;
    public static final int SIZE_NONE = -1;
    /**
     * -1 means not read yet; the first getScreenWidth or getScreenHeight call fills both values at
     * once.
     */
    private static int sScreenWidth = -1;
    private static int sScreenHeight = -1;

    ImageSpec(int width, int height, UIHelper.ThumbnailSpec type) {
        mWidth = width;
        mHeight = height;
        mThumbType = type;
    }

    public int getWidth() {
        // For example, SCREEN holds -2, which equals SIZE_SCREEN, so it returns the screen width;
        // ORIGINAL returns -3 unchanged, and LARGE returns 256.
        return mWidth == SIZE_SCREEN ? getScreenWidth() : mWidth;
    }

    public int getHeight() {
        return mHeight == SIZE_SCREEN ? getScreenHeight() : mHeight;
    }

    public UIHelper.ThumbnailSpec getThumbType() {
        return mThumbType;
    }

    public boolean isSquare() {
        // Compares the stored values, so SCREEN counts as square whatever the screen's shape.
        return mWidth == mHeight;
    }

    public static int getScreenWidth() {
        if (sScreenWidth == -1) {
            initScreenSize(VelneliaApplication.getInstance());
        }
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        if (sScreenHeight == -1) {
            initScreenSize(VelneliaApplication.getInstance());
        }
        return sScreenHeight;
    }

    /**
     * Can be called directly to overwrite both cached values from a given context.
     */
    public static void initScreenSize(Context context) {
        sScreenWidth = UIHelper2.getScreenWidth(context);
        sScreenHeight = UIHelper2.getScreenHeight(context);
    }
}
