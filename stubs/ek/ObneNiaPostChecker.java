// Stand-in for the performance monitor's fd leak analysis (its native fd dump engine is not here): a check run after the dumps are analysed.
package ek;

public interface ObneNiaPostChecker {
}
