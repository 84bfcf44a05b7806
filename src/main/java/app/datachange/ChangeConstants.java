/*
 * Holds shared sentinel state objects and holders whose value is swapped by compare-and-set. The
 * static states pair a flag with Long.MAX_VALUE, -1 or a string. Each CasHolder subclass's reset
 * stores one of these shared instances. Because CasHolder.compareAndSet matches by reference, a
 * caller swapping out a reset value must pass the very constant instance reset stored, not an
 * equal copy. AtomicLongHolder instead compares plain long values.
 */
package app.datachange;

import java.util.concurrent.atomic.AtomicLong;

public class ChangeConstants {

    public static final Long MAX_VERSION = Long.MAX_VALUE;
    public static final Long NO_VERSION = -1L;
    public static final SizeComparator maxVersionRangeState = new SizeComparator(true, MAX_VERSION, 0);
    public static final SizeComparator noVersionRangeState = new SizeComparator(false, NO_VERSION, 0);
    public static final TimeComparator noVersionState = new TimeComparator(false, NO_VERSION);
    public static final TimeComparator maxVersionState = new TimeComparator(true, MAX_VERSION);
    public static final NameComparator trueStringState = new NameComparator(true, "坐坐坐坐坐坐坐坐");
    public static final NameComparator emptyStringState = new NameComparator(false, "");
    public static final NameComparator placeholderStringState = new NameComparator(false, "坐坐坐坐坐坐坐坐");
    public static final NameComparator secondPlaceholderState = new NameComparator(false, "坐坐坐坐坐坐坐坐");
    public static final NameComparator emptyStringStateTwo = new NameComparator(false, "");
    public static final CreateTimeComparator maxItemState = new CreateTimeComparator(true, MAX_VERSION);
    public static final CreateTimeComparator noItemState = new CreateTimeComparator(false, NO_VERSION);
    public static final SearchComparator maxGroupState = new SearchComparator(true, MAX_VERSION);
    public static final SearchComparator noGroupState = new SearchComparator(false, NO_VERSION);

    public interface ValueHolder<T> {

        void reset();

        T get();

        /**
         * compareAndSet(expected, next) replaces the value with next only when the held value
         * matches expected, and returns whether it did.
         */
        boolean compareAndSet(T t1, T t);
    }

    public static abstract class CasHolder<T> implements ValueHolder<T> {

        /**
         * Subclass reset methods assign this field directly.
         */
        public T value;

        public CasHolder(T t) {
            value = t;
        }

        @Override
        public synchronized boolean compareAndSet(T t1, T t) {
            boolean result = false;
            // Succeeds only if the held value is the same object as t1 and is not null, so an
            // equal but distinct object never matches, and neither does a null t1. Example: while
            // holding maxVersionState, compareAndSet(maxVersionState, x) swaps in x, but passing a
            // new TimeComparator built from the same arguments returns false.
            if (this.value == t1 && value != null && this.value.equals(t1)) {
                this.value = t;
                result = true;
            }
            return result;
        }

        @Override
        public synchronized T get() {
            return value;
        }
    }


    public static class AtomicLongHolder implements ValueHolder<Long> {

        public final AtomicLong value;

        public AtomicLongHolder(long value) {
            this.value = new AtomicLong(value);
        }

        @Override
        public void reset() {
            this.value.set(MAX_VERSION);
        }

        @Override
        public boolean compareAndSet(Long t1, Long t) {
            // Compares the unboxed long values, so equal Long objects match whatever their
            // identity; a null argument throws NullPointerException on unboxing.
            return this.value.compareAndSet(t1, t);
        }

        @Override
        public Long get() {
            return this.value.get();
        }
    }

    public static class StringHolder extends CasHolder<NameComparator> {

        public StringHolder(NameComparator t) {
            super(t);
        }

        @Override
        public void reset() {
            this.value = trueStringState;
        }
    }

    public static class LongHolder extends CasHolder<TimeComparator> {

        public LongHolder(TimeComparator t) {
            super(t);
        }

        @Override
        public void reset() {
            this.value = maxVersionState;
        }
    }

    public static class VersionHolder extends CasHolder<SizeComparator> {

        public VersionHolder(SizeComparator t) {
            super(t);
        }

        @Override
        public void reset() {
            this.value = maxVersionRangeState;
        }
    }

    public static class ChangeItemHolder extends CasHolder<CreateTimeComparator> {

        public ChangeItemHolder(CreateTimeComparator t) {
            super(t);
        }

        @Override
        public void reset() {
            this.value = maxItemState;
        }
    }
}
