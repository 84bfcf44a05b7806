// Stand-in for the performance monitor's fd leak analysis (its native fd dump engine is not here): the table post-check.
package ek;

public class FdTablePostChecker implements ObneNiaPostChecker {
}
