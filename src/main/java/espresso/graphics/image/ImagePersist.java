package espresso.graphics.image;

public class ImagePersist {

    public enum Type{
        /**
         * NONE keeps no copy of the source image, so it must be loaded again to be shown.
         */
        NONE, // 抛弃原图

        BITMAP, // 保持原Bitmap

        DRAWABLE, // 保持原Drawable
        PERSIST // 本地存储
    }
}
