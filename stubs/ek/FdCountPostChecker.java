// Stand-in for the performance monitor's fd leak analysis (its native fd dump engine is not here): the count post-check.
package ek;

public class FdCountPostChecker implements ObneNiaPostChecker {
}
