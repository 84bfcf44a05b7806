// Stand-in for the performance monitor's fd leak analysis (its native fd dump engine is not here): whether the fdsan dump is on. It needs the native engine, so it is off.
package ck;

public final class ObneNiaFlags {
    private ObneNiaFlags() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
