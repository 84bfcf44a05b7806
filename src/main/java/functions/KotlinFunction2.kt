package functions

/**
 * A function of two arguments, as a named type that Java code can implement too; it stands
 * wherever a `(P1, P2) -> R` is taken.
 */
interface KotlinFunction2<in P1, in P2, out R> : (P1, P2) -> R
