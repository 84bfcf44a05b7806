package corona.graffito.image;

import corona.graffito.source.Key;
import corona.graffito.source.KeyDigest;

/**
 * <div class="en">
 * Tells the decoder how to sample the image.
 * </div>
 *
 * <div class="zh">
 * 告诉解码工人如何为图片降采样。
 * </div>
 */
public interface Sampler extends Key {


    public static final Sampler AT_LEAST = new Sampler() {
        private final String KEY = "G.sampler.LEAST";

        @Override
        public int getSample(float scale) {
            // Picks the largest power of two not above 1/scale, at least 1; scale 0.3 gives 1/0.3
            // of about 3.33, cast to 3, then 2.
            return Math.max(1, Integer.highestOneBit((int)(1f / scale)));
        }

        @Override
        public float getScale(int sourceWidth, int sourceHeight, int expectWidth, int expectHeight) {
            // Source-to-expected ratio along each axis; an expected size of 0 gives infinity.
            float xScale = 1f * sourceWidth / expectWidth;
            float yScale = 1f * sourceHeight / expectHeight;

            // Taking the larger ratio makes the whole image fit inside the expected box.
            return Math.max(xScale, yScale);
        }

        @Override
        public void updateDigest(KeyDigest digest) {
            digest.update(KEY);
        }
    };

    public static final Sampler AT_MOST = new Sampler() {
        private final String KEY = "G.sampler.MOST";

        @Override
        public int getSample(float scale) {
            // Rounds up to the next power of two; scale 0.3 gives ceil 4, so 4, and 0.2 gives 5,
            // then 8.
            int highest = (int) Math.ceil(1.0 / scale);
            int used = Integer.highestOneBit(highest);
            return highest > used ? used << 1 : used;
        }

        @Override
        public float getScale(int sourceWidth, int sourceHeight, int expectWidth, int expectHeight) {
            float xScale = 1f * sourceWidth / expectWidth;
            float yScale = 1f * sourceHeight / expectHeight;

            // Taking the smaller ratio lets the image cover the expected box on both axes.
            return Math.min(xScale, yScale);
        }

        @Override
        public void updateDigest(KeyDigest digest) {
            digest.update(KEY);
        }
    };

    public static final Sampler ORIGINAL = new Sampler() {
        private final String KEY = "G.sampler.ORIGINAL";

        @Override
        public int getSample(float scale) {
            // Sampling follows AT_LEAST, but the scale is always 1, so the size is left unchanged.
            return AT_LEAST.getSample(scale);
        }

        @Override
        public float getScale(int sourceWidth, int sourceHeight, int expectWidth, int expectHeight) {
            return 1f;
        }

        @Override
        public void updateDigest(KeyDigest digest) {
            digest.update(KEY);
        }
    };


    /**
     * <div class="en">
     * How many times to sample the image.
     * </div>
     *
     * <div class="zh">
     * 图片要采样的次数。
     * </div>
     *
     * @param scale
     *      Using a scale factor to determine
     *      the quality of the image.
     *
     * @return
     *      a positive number should be a scale.
     *      Note that this is neither continuous nor a fraction.
     */
    public int getSample(float scale);


    /**
     * <div class="en">
     * An algorithm guides how to resize the image.
     * </div>
     *
     * <div class="zh">
     * 缩放算法。
     * </div>
     *
     * @param sourceWidth
     *      Source image width.
     *
     * @param sourceHeight
     *      Source image height.
     *
     * @param expectWidth
     *      Expected image width.
     *
     * @param expectHeight
     *      Expected image height.
     *
     * @return
     *      a positive number.
     */
    public float getScale(int sourceWidth, int sourceHeight, int expectWidth, int expectHeight);

    @Override
    void updateDigest(KeyDigest digest);


}
