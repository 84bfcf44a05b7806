/*
 * Result callback whose onResult ignores the error code and both names, so any result is dropped.
 */
package talvarix.internal;

public final class NoopStatsListener extends ResultCallback {
    @Override public final void onResult(int errorCode, String protoName, String pcgName) {}
}
