/*
 * A Key built from one string, possibly null. Equality and hash follow the string, only keys of
 * exactly the same class compare equal, and the digest receives the string's chars.
 */
package corona.graffito.source;

public class StringKey implements Key {
    private final String str;

    public StringKey(String str) {
        this.str = str;
    }

    public String content() {
        return str;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;

        // Comparing classes rather than using instanceof keeps a subclass from ever equalling a
        // plain StringKey.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StringKey stringKey = (StringKey)o;

        return str != null ? str.equals(stringKey.str) : stringKey.str == null;

    }

    @Override public int hashCode() {
        return str != null ? str.hashCode() : 0;
    }

    @Override public void updateDigest(KeyDigest digest) {
        // A null string adds nothing, because update(String) skips null.
        digest.update(str);
    }
}
