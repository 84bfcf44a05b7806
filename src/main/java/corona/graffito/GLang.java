package corona.graffito;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotations that tell how a value is handed over; they are only documentation for readers and
 * tools.
 */
public final class GLang {

    private GLang() {
    }

    /**
     * The value may be null.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface Nullable {
    }

    /**
     * The value must not be null.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface NonNull {
    }

    /**
     * The receiver takes ownership of the value and is the one to close or release it.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface Consumable {
    }

    /**
     * The value stays owned by the giver and must not be released by the receiver.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface Final {
    }
}
