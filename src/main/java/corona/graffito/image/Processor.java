package corona.graffito.image;

import corona.graffito.GLang;
import corona.graffito.source.Key;
import corona.graffito.source.KeyDigest;

/**
 * <div class="zh">
 * 图片处理器。
 * 代表一个
 * {@code Image -> Image}
 * 的处理。
 * 注意：必须要生成新的 {@code Image}，不能直接改 {@code source} 里的东西。
 * </div>
 */
public interface Processor<R> extends Key {


    /**
     * <div class="en">
     * Process an image.
     * The implementation should <b>not</b> operate on {@code source} to prevent influencing others.
     * </div>
     *
     * <div class="zh">
     * 处理一个图片。
     * 实现时要注意：千万不要直接操作 {@code source} 来避免对别人造成影响。
     * </div>
     *
     * @param source
     *      The source image.
     *
     * @param outputWidth
     *      Expected width of the output image.
     *
     * @param outputHeight
     *      Expected height of the output image.
     *
     * @return
     *      The processed image.
     */
    Image<R> process(@GLang.Final Image<R> source, int outputWidth, int outputHeight);

    /**
     * Processors act as cache keys, so equal processors must produce equal digests and hash codes.
     */
    @Override
    boolean equals(Object o);

    @Override
    int hashCode();

    @Override
    void updateDigest(KeyDigest digest);
}
