package functions

/**
 * A function with no argument, as a named type: objects that implement it answer invoke() and can
 * stand wherever a `() -> R` is taken.
 */
interface Action<out R> : () -> R
