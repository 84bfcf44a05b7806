package corona.graffito.load;

import corona.graffito.Graffito;
import corona.graffito.image.Processor;
import corona.graffito.util.Preconditions;

/**
 * Builds a load of a source: settings are chained, then {@link #into(Object)} or
 * {@link #submit()} hands it to the loader.
 *
 * @param <R> Resource class
 */
public class LoadBuilder<R> extends LoadOptional<LoadBuilder<R>> {

    private final Loader loader;
    private final Class<R> type;
    private Object source;
    private Processor<R> processor;
    private ReloadPolicy reloadPolicy;

    private LoadBuilder(Loader loader, Class<R> type) {
        super();
        this.loader = loader;
        this.type = type;
    }

    private LoadBuilder(LoadBuilder<R> from) {
        super(from);
        this.loader = from.loader;
        this.type = from.type;
        this.source = from.source;
        this.processor = from.processor;
        this.reloadPolicy = from.reloadPolicy;
    }

    public static <R> LoadBuilder<R> obtain(Loader loader, Class<R> type) {
        return new LoadBuilder<R>(Preconditions.checkNotNull(loader), Preconditions.checkNotNull(type));
    }

    /**
     * Set what to load: a file, a uri, a url, a resource id or any object that a resolver takes.
     */
    public LoadBuilder<R> from(Object source) {
        this.source = source;
        return this;
    }

    /**
     * Process the loaded image before it reaches the target.
     */
    public LoadBuilder<R> process(Processor<R> processor) {
        this.processor = processor;
        return this;
    }

    /**
     * Set whether a load equal to the one the target runs is started again.
     */
    public LoadBuilder<R> reload(ReloadPolicy reloadPolicy) {
        this.reloadPolicy = reloadPolicy;
        return this;
    }

    public Object getSource() {
        return source;
    }

    public Class<R> getType() {
        return type;
    }

    public Loader getLoader() {
        return loader;
    }

    /**
     * Load into a target.
     */
    @SuppressWarnings("unchecked")
    public void into(Target<? super R> target) {
        Preconditions.checkNotNull(target);
        Load<R> load = new Load<R>(loader, source, type, (Target<R>) target, processor, reloadPolicy, this);
        loader.enqueue(load);
    }

    /**
     * Load into an object (a view, for example) through the target binder registered for it.
     */
    @SuppressWarnings("unchecked")
    public void into(Object object) {
        Preconditions.checkNotNull(object);
        if (object instanceof Target) {
            into((Target<? super R>) object);
            return;
        }
        TargetBinder<Object, R> binder = Graffito.get().getTargetBinder(object, type);
        if (binder == null) {
            throw new IllegalArgumentException("No target binder for " + object.getClass().getName());
        }
        into(binder.bind(object));
    }

    /**
     * Start the load and give a future of its image.
     */
    public FutureTarget<R> submit() {
        FutureTarget<R> target = new FutureTarget<R>();
        into(target);
        return target;
    }

    @Override
    public LoadBuilder<R> clone() {
        return new LoadBuilder<R>(this);
    }
}
