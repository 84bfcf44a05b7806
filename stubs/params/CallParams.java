// Stand-in for the privacy monitor's hooked-call description: its key and cache, its class and original value, its lock and trace tag.
package params;

import java.util.concurrent.locks.Lock;

public class CallParams<T> {
    public String key;
    public String cacheName;
    public boolean named;
    public Class clazz;
    public T original;
    public Lock lock;
    public long lockTimeout;
    public String tag;
    public String tagValue;
    public boolean cacheable = true;

    @SuppressWarnings("unchecked")
    public T convert(Object value) {
        return (T) value;
    }

    public Object process(T result) {
        return result;
    }

    public boolean isCacheable() {
        return cacheable;
    }
}
