// Stand-in for the performance monitor's fd leak analysis (its native fd dump engine is not here): what one checker found in a dump.
package ek;

public class FdCheckResult {
    public final String checker;
    public final int count;

    public FdCheckResult(String checker, int count) {
        this.checker = checker;
        this.count = count;
    }
}
