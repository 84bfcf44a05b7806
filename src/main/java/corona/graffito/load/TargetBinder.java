package corona.graffito.load;

import corona.graffito.Component;

/**
 * Makes the load target of an object (a view, for example) that images of class R are loaded
 * into.
 */
public abstract class TargetBinder<I, R> extends Component {

    /**
     * @return True if this binder can make a target of the object
     */
    public abstract boolean accept(I object);

    /**
     * @return The target of the object
     */
    public abstract Target<R> bind(I object);
}
