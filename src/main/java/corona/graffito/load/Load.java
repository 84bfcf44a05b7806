package corona.graffito.load;

import corona.graffito.image.Processor;
import corona.graffito.util.Objects;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One request to load a source into a target, as the loader runs it. Each load has its own
 * serial (never 0).
 *
 * @param <R> Resource class
 */
public final class Load<R> {

    private static final AtomicLong SERIALS = new AtomicLong(0);

    private final long serial;
    private final Loader loader;
    private final Object source;
    private final Class<R> type;
    private final Target<R> target;
    private final Processor<R> processor;
    private final ReloadPolicy reloadPolicy;
    private final LoadOptions options;
    private volatile Object attachment;

    Load(Loader loader, Object source, Class<R> type, Target<R> target, Processor<R> processor,
         ReloadPolicy reloadPolicy, LoadOptional<?> options) {
        long next;
        do {
            next = SERIALS.incrementAndGet();
        } while (next == 0L);
        this.serial = next;
        this.loader = loader;
        this.source = source;
        this.type = type;
        this.target = target;
        this.processor = processor;
        this.reloadPolicy = reloadPolicy;
        this.options = new LoadOptions(options);
    }

    public long getSerial() {
        return serial;
    }

    public Loader getLoader() {
        return loader;
    }

    public Object getSource() {
        return source;
    }

    public Class<R> getType() {
        return type;
    }

    public Target<R> getTarget() {
        return target;
    }

    public Processor<R> getProcessor() {
        return processor;
    }

    public ReloadPolicy getReloadPolicy() {
        return reloadPolicy;
    }

    public LoadOptions getOptions() {
        return options;
    }

    /**
     * @return What the loader attached to the load (its running job), or null
     */
    public Object getAttachment() {
        return attachment;
    }

    public Load<R> attach(Object attachment) {
        this.attachment = attachment;
        return this;
    }

    /**
     * The load is over: drop what is attached to it.
     */
    public void recycle() {
        attachment = null;
    }

    /**
     * Two loads are equal if they load the same source the same way.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Load)) {
            return false;
        }
        Load<?> that = (Load<?>) o;
        return type == that.type
                && Objects.equals(source, that.source)
                && Objects.equals(processor, that.processor)
                && options.equals(that.options);
    }

    @Override
    public int hashCode() {
        int result = source != null ? source.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (processor != null ? processor.hashCode() : 0);
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Load#" + serial + "{" + source + " -> " + target + "}";
    }
}
