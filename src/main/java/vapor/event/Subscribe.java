/*
 * Marks a subscriber method, readable at runtime; value picks its EventMode, INHERITED by default.
 */
package vapor.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

    EventMode value() default EventMode.INHERITED;
}
