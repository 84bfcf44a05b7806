/*
 * Implements a ValueHolder in which value is a status code and zero means valid. count tags where
 * a payload came from: 2 for remote, 4 for local, -1 for denied, 1 from the two-argument
 * constructor. The static factories fill the five-argument constructor for each outcome.
 */
package invoke.proxy;

import gatherer.ValueHolder;

public class InvokeResult implements ValueHolder {
  /**
   * Shared empty array used when there are no denied permissions.
   */
  public static final String[] NO_STRINGS = new String[0];
  public long timestamp;
  public long value;
  public Object payload;
  public int count;
  public Throwable error;
  public String[] deniedPermissions;

  @Override
  public long getValue() { return value; }

  @Override
  public void setValue(long timestamp) { this.timestamp = timestamp; }

  @Override
  public Object getPayload() { return payload; }

  /**
   * Negative codes such as -11, -12, -999 and -888 are all invalid.
   */
  @Override
  public boolean isValid() { return value == 0; }

  @Override
  public int getCount() { return count; }

  @Override
  public long getTimestamp() { return timestamp; }

  public InvokeResult(long value, Object payload, int count, String[] deniedPermissions, Throwable error) {
    this.value = value;
    this.payload = payload;
    this.count = count;
    this.error = error;
    this.deniedPermissions = deniedPermissions;
  }

  /**
   * Leaves error and deniedPermissions null rather than NO_STRINGS.
   */
  public InvokeResult(long value, Object payload) {
    this.value = value;
    this.payload = payload;
    this.count = 1;
  }

  public static ValueHolder failure(long value, Throwable error) {
    return new InvokeResult(value, null, 0, NO_STRINGS, error);
  }

  public static ValueHolder denied(long value, String[] deniedPermissions) {
    // Count -1 separates denied results from other failures, which use 0.
    return new InvokeResult(value, null, -1, deniedPermissions, null);
  }

  public static ValueHolder success(Object payload, int count) {
    return new InvokeResult(0, payload, count, NO_STRINGS, null);
  }

  public static ValueHolder ofCode(long value) {
    return new InvokeResult(value, null, 0, NO_STRINGS, null);
  }
}
