package functions

/**
 * A function of one argument, as a named type that Java code can implement too; it stands
 * wherever a `(P) -> R` is taken.
 */
interface KotlinFunction1<in P, out R> : (P) -> R
