package corona.graffito.gif;

import java.io.Closeable;

/**
 * GIF缓冲区接口。
 *
 */
public interface GifBuffer extends Closeable {

    /** 关闭缓冲区接口，从而清除内存占用。*/
    @Override
    public void close();

    /** 打开Gif信息句柄。*/
    public GifInfoHandle open() throws GifIOException;

    /** 得到缓冲区的大小。*/
    public int size();
}
