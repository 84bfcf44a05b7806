/*
 * Declares a session contract that starts requests by command number, either as ProtoMessage
 * request and response pairs or as raw byte arrays, optionally with a timeout. These methods
 * return weak references to the SharkRequest, so holding the result does not keep the request
 * alive. Other methods send data or bundles without a returned handle, register an error listener,
 * bind a scheduler and look up a token or channel.
 */
package talvarix.internal;

import android.os.Bundle;

import java.lang.ref.WeakReference;

public abstract interface Session
{
  public abstract void close();
  
  public abstract void setListener(ErrorCallback callback);
  
  public abstract void onResult(Bundle bundle);
  
  public abstract WeakReference<SharkRequest> openStream(int command, ProtoMessage request, ProtoMessage response, int flags, ResponseCallback callback);
  
  public abstract WeakReference<SharkRequest> openBuffer(int command, byte[] data, int flags, ProcessCallbackAdapter callback);
  
  public abstract void sendBundle(Bundle bundle);
  
  public abstract void bind(ProtoMessage message, TaskScheduler2 scheduler);
  
  public abstract WeakReference<SharkRequest> openStreamWithTimeout(int command, ProtoMessage request, ProtoMessage response, int flags, ResponseCallback callback, long timeout);
  
  public abstract void sendRequest(int command, int flags, DataSupplier supplier);
  
  public abstract void sendData(int command, long id, int flags, byte[] data);
  
  public abstract String getToken();
  
  public abstract TaskScheduler2 getChannel(int index);
}
