package util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Collection helpers.
 */
public class CollectionUtil {

    /**
     * Collects values one add at a time and gives them back as a set.
     */
    public static class Builder<T> {
        private final List<T> items = new ArrayList<>();

        public Builder<T> add(T item) {
            items.add(item);
            return this;
        }

        /** The set takes the element type the caller needs. */
        @SuppressWarnings("unchecked")
        public <E> HashSet<E> build() {
            return new HashSet<>((List<E>) (List<?>) items);
        }
    }
}
