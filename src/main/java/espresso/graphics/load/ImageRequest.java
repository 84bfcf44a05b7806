/*
 * Describes one image load as an immutable set of public final fields, filled in by a Builder that
 * starts from defaults and resolves the cache key at build time. The Builder collects settings
 * through chained setters, build() stamps the creation time and picks the cache key through the
 * chosen CachePolicy, and the constructor copies the listener list and extras map into fresh
 * collections. A built request therefore does not change when the Builder is later edited, reset
 * or reused. The nested enums turn policy names into boolean flags that callers read directly.
 */
package espresso.graphics.load;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageRequest {
    public final static List<Listener> EMPTY_LISTENERS = Collections.emptyList();

    public final static Map<String, Object> EMPTY_EXTRAS = Collections.emptyMap();

    public final RequestHandler requestHandler;

    /** Used to identify the request */
    public final RequestKey requestKey;

    public final DataSource dataSource;

    public final SourcePolicy sourcePolicy;

    public final String cacheKey;

    public final Decoder2 decoder;

    public final Bitmap.Config config;

    public final AnimatePolicy animatePolicy;

    public final long timestamp;

    public final long duration;

    public final boolean enabled;

    public final Transformation transformation;

    public final List<Listener> listeners;

    public final Map<String, Object> extras;

    public ImageRequest(RequestHandler requestHandler,
                        RequestKey requestKey,
                        DataSource dataSource,
                        SourcePolicy sourcePolicy,
                        String cacheKey,
                        Decoder2 decoder,
                        Bitmap.Config config,
                        AnimatePolicy animatePolicy,
                        long timestamp,
                        boolean enabled,
                        long duration,
                        Transformation transformation,
                        List<Listener> listeners,
                        Map<String, Object> extras) {
        this.requestHandler = requestHandler;
        this.requestKey = requestKey;
        this.dataSource = dataSource;
        this.sourcePolicy = sourcePolicy;
        this.cacheKey = cacheKey;
        this.decoder = decoder;
        this.config = config;
        this.animatePolicy = animatePolicy;
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.duration = duration;
        this.transformation = transformation;
        // A null list or map becomes an empty ArrayList or HashMap rather than null, so readers of
        // listeners and extras never need a null check.
        this.listeners = listeners == null ? new ArrayList<Listener>(EMPTY_LISTENERS) : new ArrayList<Listener>(listeners);
        this.extras = extras == null ? new HashMap<String, Object>(EMPTY_EXTRAS) : new HashMap<String, Object>(extras);
    }

    /**
     * Decides which string becomes the request's cacheKey: NEVER yields null, SOURCE asks the data
     * source for its key, and SPECIFIC keeps the key set on the builder.
     */
    public enum CachePolicy {
        NEVER {
            @Override
            public String resolveKey(DataSource source, String key) {
                return null;
            }
        },

        SOURCE {
            @Override
            public String resolveKey(DataSource source, String key) {
                // For a UriSource this is the URI's toString(), so two requests for the same URI
                // share a cache key; a missing source yields null.
                return source == null ? null : source.key();
            }
        },

        SPECIFIC {
            @Override
            public String resolveKey(DataSource source, String key) {
                return key;
            }
        },
        ;

        public abstract String resolveKey(DataSource source, String key);
    }

    /**
     * Flags say which tiers a load may use: MEMORY_ONLY reads memory only, CACHE_ONLY adds disk,
     * SOURCE_ONLY skips both caches, and CACHE_AND_SOURCE allows all three.
     */
    public enum SourcePolicy {
        MEMORY_ONLY (true, false, false),
        CACHE_ONLY (true, true, false),
        SOURCE_ONLY (false, false, true),
        CACHE_AND_SOURCE (true, true, true),
        ;

        public final boolean useMemory;

        public final boolean useDisk;

        public final boolean useSource;

        private SourcePolicy(boolean useMemory, boolean useDisk, boolean useSource) {
            this.useMemory = useMemory;
            this.useDisk = useDisk;
            this.useSource = useSource;
        }
    }

    /**
     * STATIC allows only a still image, ANIMATE_ONLY only animation, and AUTOMATIC permits either.
     */
    public enum AnimatePolicy {
        STATIC (false, true),
        AUTOMATIC (true, true),
        ANIMATE_ONLY (true, false),
        ;

        public final boolean useAnim;

        public final boolean useStatic;

        private AnimatePolicy(boolean useAnim, boolean useStatic) {
            this.useAnim = useAnim;
            this.useStatic = useStatic;
        }
    }

    /**
     * Self-typed so subclasses can chain setters and get their own type back; each setter returns
     * this through an unchecked cast to B.
     */
    public static class Builder<B extends Builder<B>> implements Cloneable {
        public RequestHandler requestHandler;

        public RequestKey requestKey;

        public DataSource dataSource;

        public SourcePolicy sourcePolicy;

        public String cacheKey;

        public CachePolicy cachePolicy;

        public Decoder2 decoder;

        public Bitmap.Config config;

        public AnimatePolicy animatePolicy;

        public long duration;

        public boolean enabled;

        public Transformation transformation;

        public List<Listener> listeners;

        public Map<String, Object> extras;

        /**
         * Starting from reset() gives every new builder the same defaults; requestHandler and
         * requestKey are untouched there, so they start null.
         */
        public Builder() {
            reset();
        }

        public ImageRequest build() {
            RequestHandler requestHandler = this.requestHandler;
            RequestKey requestKey = this.requestKey;
            DataSource dataSource = this.dataSource;
            SourcePolicy sourcePolicy = this.sourcePolicy;
            // cachePolicy must be non-null here; with the SOURCE default and no data source the
            // key comes out null.
            String cacheKey = cachePolicy.resolveKey(dataSource, this.cacheKey);
            Decoder2 decoder = this.decoder;
            Bitmap.Config config = this.config;
            AnimatePolicy animatePolicy = this.animatePolicy;
            // The timestamp is taken at build time, so two builds from one builder get different
            // times.
            long timestamp = System.currentTimeMillis();
            boolean enabled = this.enabled;
            long duration = this.duration;
            Transformation transformation = this.transformation;
            // Passing the builder's own list is harmless because the constructor copies it.
            List<Listener> listeners = this.listeners;
            Map<String, Object> extras = this.extras;

            return new ImageRequest(requestHandler,
                    requestKey,
                    dataSource,
                    sourcePolicy,
                    cacheKey,
                    decoder,
                    config,
                    animatePolicy,
                    timestamp,
                    enabled,
                    duration,
                    transformation,
                    listeners,
                    extras
            );
        }

        public B setRequestHandler(RequestHandler requestHandler) {
            this.requestHandler = requestHandler;
            return (B) this;
        }

        public B setRequestKey(RequestKey requestKey) {
            this.requestKey = requestKey;
            return (B) this;
        }

        public B setDataSource(DataSource dataSource) {
            this.dataSource = dataSource;
            return (B) this;
        }

        public B addListener(Listener listener) {
            if (listeners == null) {
                listeners = new ArrayList<>(1);
            }
            // Inserting at index 0 puts the newest listener first: adding A then B leaves [B, A].
            listeners.add(0, listener);
            return (B) this;
        }

        @Override
        public Object clone() {
            Object result;
            try {
                result = super.clone();
                Builder<B> builder = (Builder<B>) result;
                // super.clone() copies fields shallowly; fresh copies of the list and map keep the
                // clone's addListener and putExtra calls from changing the original, while other
                // fields stay shared.
                builder.listeners = this.listeners == null ? null : new ArrayList<>(this.listeners);
                builder.extras = this.extras == null ? null : new HashMap<>(this.extras);
            } catch (CloneNotSupportedException e) {
                result = null;
            }
            return result;
        }

        public B setTransformation(Transformation transformation) {
            this.transformation = transformation;
            return (B) this;
        }

        public B putExtra(String key, Object value) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put(key, value);
            return (B) this;
        }

        /**
         * Restores defaults for reuse but leaves requestHandler and requestKey as they were;
         * duration -1 and enabled true are the starting values, and listeners and extras go back
         * to null until first added.
         */
        public void reset() {
            dataSource = null;
            cacheKey = null;
            sourcePolicy = SourcePolicy.CACHE_AND_SOURCE;
            cachePolicy = CachePolicy.SOURCE;
            decoder = Decoders.getDefaultDecoder();
            config = Bitmap.Config.ARGB_8888;
            animatePolicy = AnimatePolicy.STATIC;
            duration = -1;
            enabled = true;
            transformation = Transformation.IDENTITY;
            listeners = null;
            extras = null;
        }
    }
}
