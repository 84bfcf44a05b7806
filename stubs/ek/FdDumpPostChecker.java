// Stand-in for the performance monitor's fd leak analysis (its native fd dump engine is not here): the dump post-check.
package ek;

public class FdDumpPostChecker implements ObneNiaPostChecker {
}
