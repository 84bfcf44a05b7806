/*
 * Marks types or methods with event classes; CLASS retention keeps it out of runtime reflection.
 */
package vapor.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Subscribable {
    Class<?>[] value();
}
