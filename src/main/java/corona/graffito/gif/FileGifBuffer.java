/*
 * Stores GIF bytes in a temporary file obtained from the library, so that a GifInfoHandle can
 * later be opened on the file's path. Two factories copy either a stream or a ByteChunk into a new
 * temp file and delete it if copying does not complete. close deletes the file once, after which
 * open no longer has a real file path to pass.
 */
package corona.graffito.gif;

import corona.graffito.Graffito;
import corona.graffito.io.StrictIO;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 基于文件的GIF缓冲区。
 *
 */
public class FileGifBuffer implements GifBuffer {
    //文件对象。
    private File file;

    public FileGifBuffer(File file) {
        this.file = file;
    }

    /**
     * 创建基于文件的GIF缓冲区实现。
     *
     * @param is 二进制输入流。
     */
    public static FileGifBuffer create(InputStream is) throws IOException {
        File file= Graffito.get().newTempFile();
        boolean yes= false;
        // Copies in 256 KiB chunks; a stream that yields no bytes counts as failure, so no
        // zero-length file is kept.
        ByteChunk buffer= ByteChunk.allocate(262144);
        OutputStream os= null;
        int length= 0;
        try{
            os= StrictIO.openFileOutput(file, false);
            for(int read; (read=is.read(buffer.array(), buffer.offset(), buffer.allocSize()))>0; ){
                length+= read;
                os.write(buffer.array(), buffer.offset(), read);
            }
            if(length<=0)
                throw new IOException("Unable to read a stream (length="+length+").");
            // yes is set only after a complete copy, so the finally block deletes the file on any
            // exception or empty input, while the output stream and the chunk are closed in every
            // case; the input stream is left open for the caller.
            yes= true;
            return new FileGifBuffer(file);
        }
        finally {
            if(!yes)
                file.delete();
            Objects.closeSilently(os);
            Objects.closeSilently(buffer);
        }
    }

    /**
     * 创建基于文件的GIF缓冲区实现。
     *
     * @param bytes 字节块。
     */
    public static FileGifBuffer create(ByteChunk bytes) throws IOException {
        File file= Graffito.get().newTempFile();
        boolean yes= false;
        OutputStream os= null;
        try{
            os= StrictIO.openFileOutput(file, false);
            // Writes only the chunk's live region, from its offset for size bytes.
            os.write(bytes.array(), bytes.offset(), bytes.size());
            yes= true;
            return new FileGifBuffer(file);
        }
        finally {
            if(!yes)
                file.delete();
            Objects.closeSilently(os);
        }
    }

    /** 关闭。*/
    @Override
    public void close() {
        File file;
        // The field is swapped to null under the lock so concurrent closes delete the file at most
        // once, while the deletion itself runs outside the lock.
        synchronized (this){
            file= this.file;
            if(file==null)
                return;
            this.file= null;
        }
        file.delete();
    }

    /** 打开Gif信息句柄。*/
    @Override
    public GifInfoHandle open() throws GifIOException {
        String path;
        synchronized (this) {
            // Reads the field under the same lock as close so it sees either the file or the
            // cleared state.
            path = file == null ? "" : file.getAbsolutePath();
        }
        return new GifInfoHandle(path, false);
    }

    /** 得到缓冲区的大小。*/
    @Override
    public int size() {
        return 1;
    }
}
