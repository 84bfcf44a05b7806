/*
 * Identifies a source by equality and hash and feeds that identity into a KeyDigest; NONE adds
 * nothing to a digest.
 */
package corona.graffito.source;

public interface Key {
    Key NONE = new Key() {
        @Override public void updateDigest(KeyDigest digest) { /* do nothing */ }
    };

    boolean equals(Object obj);

    int hashCode();

    void updateDigest(KeyDigest digest);
}
