package corona.graffito.image;

import corona.graffito.Component;
import corona.graffito.util.Options;

/**
 * Decodes loaded data of class D into an image of class R.
 */
public abstract class Decoder<D, R> extends Component {

    /**
     * @return True if this decoder can decode the data
     */
    public abstract boolean accept(D data, Options options);

    /**
     * Decode the data at the wanted size (-1 keeps the original size).
     */
    public abstract Image<R> decode(D data, int width, int height,
                                    Sampler sampler, Quality quality, HACPolicy hacPolicy,
                                    Options options) throws DecodeException;
}
