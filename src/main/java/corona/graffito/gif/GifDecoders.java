/*
 * Provides two shared decoders that turn an animated GIF, given either as a byte chunk or as a
 * rewindable stream, into a GifImage backed by a temporary file. Each accept checks in order that
 * GifInfoHandle.libOk is true, that the ANIMATE option is on, and that the header parses, is
 * animated and fits within MAX_GIF_SIZE on both sides. decode copies the data into a FileGifBuffer
 * and passes it to GifImage, closing the buffer only if image construction fails.
 */
package corona.graffito.gif;

import android.graphics.drawable.Drawable;

import corona.graffito.image.DecodeException;
import corona.graffito.image.Decoder;
import corona.graffito.image.HACPolicy;
import corona.graffito.image.Image;
import corona.graffito.image.Quality;
import corona.graffito.image.Sampler;
import corona.graffito.io.RewindableStream;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;
import corona.graffito.visual.Visual;

import java.io.IOException;

/**
 * 自带的内容的解码器。
 *
 */
public class GifDecoders {
    /** 解码的最大GIF宽高。*/
    public static final int MAX_GIF_SIZE= 2048;
    /** GIF字节块解码器，只有动画选项开启时才会生效。*/
    public static BytesDecoder BYTES_DECODER= new BytesDecoder();
    /** GIF流输入解码器，只有动画选项开启时才会生效。*/
    public static StreamDecoder STREAM_DECODER= new StreamDecoder();

    /**
     * Gif解码器。
     *
     */
    public static class BytesDecoder extends Decoder<ByteChunk, Drawable>{

        @Override
        public boolean accept(ByteChunk data, Options options) {
            if(!GifInfoHandle.libOk)
                return false;
            //必须要求支持的动画特性，表示填写这个特性返回才会真实有效。
            boolean animate= options.get(Visual.ANIMATE);
            if(!animate)
                return false;
            // A still GIF, or one wider or taller than 2048 pixels, is refused by this decoder.
            GifMetaData metaData= GifMetaData.parse(data.asBuffer());
            return metaData.isParsed()
                   && metaData.getWidth()<=MAX_GIF_SIZE && metaData.getHeight()<=MAX_GIF_SIZE
                   && metaData.isAnimated();
        }

        @Override
        public Image<Drawable> decode(ByteChunk data, int width, int height, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) throws DecodeException {
            FileGifBuffer buffer= null;
            boolean yes= false;
            try {
                // Both the copy and GifImage's reading of the header can throw IOException, which
                // is rethrown as DecodeException; quality and hacPolicy are not used here.
                buffer = FileGifBuffer.create(data);
                GifImage image= new GifImage(buffer, width, height, sampler);
                yes= true;
                return image;
            } catch (IOException e){
                throw new DecodeException(e);
            } finally {
                //成功时缓冲区归图片所有，不可关闭。
                if(!yes)
                    Objects.closeSilently(buffer);
            }
        }
    }
    
    /**
     * Gif解码器。
     *
     */
    public static class StreamDecoder extends Decoder<RewindableStream, Drawable>{
        
        @Override
        public boolean accept(RewindableStream stream, Options options) {
            if(!GifInfoHandle.libOk)
                return false;
            //必须要求支持的动画特性，表示填写这个特性返回才会真实有效。
            boolean animate= options.get(Visual.ANIMATE);
            if(!animate)
                return false;
            // Parsing the metadata consumes the stream, so it is rewound before decode reads it
            // again from the start.
            GifMetaData metaData= GifMetaData.parse(stream);
            try {
                stream.rewind();
            } catch (IOException e) {
                return true;        //无法rewind就认为是可解码的，因为一解码就会抛异常。
            }
            return metaData.isParsed()
                    && metaData.getWidth()<=MAX_GIF_SIZE && metaData.getHeight()<=MAX_GIF_SIZE
                    && metaData.isAnimated();
        }

        @Override
        public Image<Drawable> decode(RewindableStream stream, int width, int height, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) throws DecodeException {
            FileGifBuffer buffer= null;
            boolean yes= false;
            try {
                // create reads the stream to its end without closing it; the decoded size follows
                // width, height and sampler only.
                buffer = FileGifBuffer.create(stream);
                GifImage image= new GifImage(buffer, width, height, sampler);
                yes= true;
                return image;
            } catch (IOException e){
                throw new DecodeException(e);
            } finally {
                //成功时缓冲区归图片所有，不可关闭。
                if(!yes)
                    Objects.closeSilently(buffer);
            }
        }
    }

}
