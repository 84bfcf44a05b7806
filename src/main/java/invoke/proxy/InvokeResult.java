package invoke.proxy;

import gatherer.ValueHolder;

public class InvokeResult implements ValueHolder {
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

  @Override
  public boolean isValid() { return value == 0; }

  @Override
  public int getCount() { return count; }

  @Override
  public long getTimestamp() { return timestamp; }

  public InvokeResult(long j, Object obj, int i, String[] strArr, Throwable th) {
    this.value = j;
    this.payload = obj;
    this.count = i;
    this.error = th;
    this.deniedPermissions = strArr;
  }

  public InvokeResult(long j, Object obj) {
    this.value = j;
    this.payload = obj;
    this.count = 1;
  }

  public static ValueHolder failure(long j, Throwable th) {
    return new InvokeResult(j, null, 0, NO_STRINGS, th);
  }

  public static ValueHolder denied(long j, String[] strArr) {
    return new InvokeResult(j, null, -1, strArr, null);
  }

  public static ValueHolder success(Object obj, int i) {
    return new InvokeResult(0, obj, i, NO_STRINGS, null);
  }

  public static ValueHolder ofCode(long j) {
    return new InvokeResult(j, null, 0, NO_STRINGS, null);
  }
}
