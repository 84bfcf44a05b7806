/*
 * Extends ResponseCallback with one callback that delivers a response's codes, flags and raw
 * bytes.
 */
package talvarix.internal;

public abstract interface SharkListener extends ResponseCallback
{
  public abstract void onData(int seqNo, int cmdId, int retCode, int dataRetCode, int flags, int extra, byte[] data);
}
