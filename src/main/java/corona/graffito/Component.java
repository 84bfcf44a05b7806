package corona.graffito;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A part of Graffito with a life cycle: started once Graffito is up, shut down when removed,
 * asked for statistics and to trim its memory.
 */
public abstract class Component {

    private volatile boolean running = false;

    /**
     * Start the component; it is started only once.
     */
    public void startup() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        onStartup();
    }

    /**
     * Shut the component down if it was started.
     */
    public void shutdown() {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
        }
        onShutdown();
    }

    public void onStartup() {
    }

    public void onShutdown() {
    }

    /**
     * Report the statistics of the component.
     */
    public void onStatistics(Dashboard dashboard) {
    }

    /**
     * Trim the memory that the component holds.
     *
     * @param level Part to keep, from 0.0 (nothing) to 1.0 (all)
     */
    public void onTrimMemory(float level) {
    }

    @Override
    public String toString() {
        return getClass().getName();
    }

    /**
     * What happens when a component is added for an input and output that already have some.
     */
    public enum Mode {
        /** Added after the existing ones, which keep their priority. */
        APPEND
    }

    /**
     * Told when components enter or leave a registry.
     */
    public interface RegistryListener {
        void onComponentInstalled(Component component);

        void onComponentUninstalled(Component component);
    }

    /**
     * Components kept by the input and output classes they serve, in priority order.
     *
     * @param <T> Component class
     */
    public static class Registry<T> {

        private static final class Entry<T> {
            final Class<?> inClazz;
            final Class<?> outClazz;
            final T component;

            Entry(Class<?> inClazz, Class<?> outClazz, T component) {
                this.inClazz = inClazz;
                this.outClazz = outClazz;
                this.component = component;
            }
        }

        private final List<Entry<T>> entries;
        private final RegistryListener listener;

        /**
         * @param concurrent True if the registry is read and written from many threads
         * @param listener   Told of every component added, may be null
         */
        public Registry(boolean concurrent, RegistryListener listener) {
            this.entries = concurrent ? new CopyOnWriteArrayList<Entry<T>>() : new ArrayList<Entry<T>>();
            this.listener = listener;
        }

        public void addComponent(Mode mode, Class<?> inClazz, Class<?> outClazz, T component) {
            entries.add(new Entry<T>(inClazz, outClazz, component));
            if (listener != null && component instanceof Component) {
                listener.onComponentInstalled((Component) component);
            }
        }

        /**
         * The components that take the input class (or a super class of it) and give the output
         * class (or a sub class of it), in priority order.
         */
        public List<T> getComponents(Class<?> inClazz, Class<?> outClazz) {
            List<T> found = null;
            for (Entry<T> entry : entries) {
                if (entry.inClazz.isAssignableFrom(inClazz) && entry.outClazz.isAssignableFrom(outClazz)) {
                    if (found == null) {
                        found = new ArrayList<T>(4);
                    }
                    found.add(entry.component);
                }
            }
            return found == null ? Collections.<T>emptyList() : found;
        }
    }
}
