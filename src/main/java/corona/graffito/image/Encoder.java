package corona.graffito.image;

import corona.graffito.Component;
import corona.graffito.util.Options;

import java.io.File;
import java.io.IOException;

/**
 * Writes loaded data of class D into a cache file.
 */
public abstract class Encoder<D> extends Component {

    /**
     * Write the data into the file.
     *
     * @return What to load from now on in place of the data (usually the file), since the data
     * may be used up by the writing
     */
    public abstract Object encodeToFile(File file, D data, Options options) throws IOException;
}
