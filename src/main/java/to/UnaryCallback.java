package to;

import kotlin.jvm.functions.Function1;

/**
 * A callback that takes one value and gives back a result, written in Java where a Kotlin
 * function of one argument is expected.
 */
public interface UnaryCallback<P, R> extends Function1<P, R> {
}
