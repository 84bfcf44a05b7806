/*
 * Provides chainable hashing of key parts from a thread-safe pool. obtain() reuses a pooled
 * instance or creates a KeyDigestImpl. The update calls feed values in, and hash() returns the
 * digest string and puts the instance back in the pool.
 */
package corona.graffito.source;

import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;

public abstract class KeyDigest {
    private static final ObjectPool<KeyDigest> POOL = ObjectPools.<KeyDigest>threadSafe(6);

    public static KeyDigest obtain() {
        // A null result means the pool was empty, so a new instance is built.
        KeyDigest digest = POOL.acquire();
        if (digest == null) {
            digest = new KeyDigestImpl();
        }
        return digest;
    }

    public abstract KeyDigest update(byte input);

    public abstract KeyDigest update(byte[] input);

    public abstract KeyDigest update(byte[] input, int offset, int count);

    public abstract KeyDigest update(char[] input);

    public abstract KeyDigest update(char[] input, int offset, int count);

    public abstract KeyDigest update(boolean input);

    public abstract KeyDigest update(char input);

    public abstract KeyDigest update(int input);

    public abstract KeyDigest update(long input);

    public abstract KeyDigest update(float input);

    public abstract KeyDigest update(double input);

    public abstract KeyDigest update(Object input);

    public abstract KeyDigest update(String input);

    /**
     * After hash() the instance is reset and pooled, so the caller must not use it again.
     */
    public final String hash() {
        String hash = digest();
        recycle();
        return hash;
    }

    public abstract String digest();

    public abstract void reset();

    public final void recycle() {
        // Resetting before pooling means the next obtain() starts from an empty digest.
        reset();
        POOL.recycle(this);
    }
}
