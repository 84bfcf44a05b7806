package corona.graffito.image;

import android.graphics.drawable.Drawable;

/**
 * <div class="zh">
 * HAC 预案。
 * 指定如何处理 Hardware Accelerated Canvas 的位图限制。
 * </div>
 */
public abstract class HACPolicy {


    /**
     * <div class="en">
     * Returns a suitable mode for current policy.
     * @param type The image type.
     * @return A suggested mode.
     * </div>
     *
     * <div class="zh">
     * 返回一个达到当前预案的建议模式。
     * @param type 图片类型。
     * @return 一个建议的模式。
     * </div>
     */
    public abstract HACMode getHACMode(Class<?> type);


    /**
     * <div class="en">
     * Do nothing.
     * </div>
     *
     * <div class="zh">
     * 不做任何处理。
     * </div>
     */
    public static HACPolicy SOFT = new HACPolicy() {
        @Override
        public HACMode getHACMode(Class<?> type) {
            return HACMode.SOFT;
        }
    };

    /**
     * <div class="en">
     * Scale the bitmap to the max texture size.
     * </div>
     *
     * <div class="zh">
     * 把大图缩放到最大纹理尺寸。
     * </div>
     */
    public static HACPolicy HARD_SCALE = new HACPolicy() {
        @Override
        public HACMode getHACMode(Class<?> type) {
            return HACMode.HARD_SCALE;
        }
    };

    /**
     * <div class="en">
     * Split the large bitmap into multiple smaller ones.
     * </div>
     *
     * <div class="zh">
     * 把大图分割成多个小图。
     * </div>
     */
    public static HACPolicy HARD_BLOCK = new HACPolicy() {
        @Override
        public HACMode getHACMode(Class<?> type) {
            return HACMode.HARD_BLOCK;
        }
    };

    /**
     * <div class="en">
     * Choose the best solution automatically.
     * </div>
     *
     * <div class="zh">
     * 自动选择最合适的方式。
     * </div>
     */
    public static HACPolicy AUTO = new HACPolicy() {
        @Override
        public HACMode getHACMode(Class<?> type) {
            // Drawable targets get HARD_BLOCK, which splits large bitmaps into blocks; every other
            // type gets SOFT.
            return type == Drawable.class
                    ? HACMode.HARD_BLOCK : HACMode.SOFT;
        }
    };
}
