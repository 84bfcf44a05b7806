/*
 * Resolves asset file descriptors to video sources: accept sniffs the container header, every
 * descriptor gets Key.NONE, and open only wraps the descriptor in a new VideoFile, leaving frame
 * extraction to VideoDecoders.
 */
package corona.graffito.video;

import android.content.res.AssetFileDescriptor;

import corona.graffito.memory.Releaser;
import corona.graffito.source.DataFrom;
import corona.graffito.source.Key;
import corona.graffito.source.RawSource;
import corona.graffito.source.Resolver;
import corona.graffito.source.Source;
import corona.graffito.util.Options;

public class VideoResolver extends Resolver<AssetFileDescriptor> {
    @Override
    public boolean accept(AssetFileDescriptor afd, Options options) {
        return VideoFile.checkHeader(afd);
    }

    @Override
    public Key getKey(AssetFileDescriptor afd, int width, int height, Options options) {
        return Key.NONE;
    }

    @Override
    public Source open(AssetFileDescriptor afd, int width, int height, Options options) {
        // VideoFile is Closeable and its close recycles any frame still held, so the source's
        // releaser is the closeable one.
        return new RawSource<>(new VideoFile(afd),
                DataFrom.LOCAL, Releaser.CLOSEABLE_RELEASER, Key.NONE);
    }
}
