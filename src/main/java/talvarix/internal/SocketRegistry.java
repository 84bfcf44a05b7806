/*
 * Static holder for a lazily created HandlerThreadFactory and a list of sockets without
 * duplicates. getInstance uses double-checked locking on the volatile field and asks the
 * ModuleProvider for the factory, so setFactory must run before the first getInstance call. Adding
 * and removing sockets are synchronized on the class and ignore null.
 */
package talvarix.internal;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SocketRegistry
{
  public static volatile HandlerThreadFactory instance = null;
  public static List<Socket> sockets = new ArrayList<>();
  public static ModuleProvider factory = null;
  
  public static HandlerThreadFactory getInstance()
  {
    if (instance == null) {
      synchronized (SocketRegistry.class)
      {
        if (instance == null) {
          instance = factory.getSettings();
        }
      }
    }
    return instance;
  }
  
  public static synchronized void addSocket(Socket socket)
  {
    if (socket == null) {
      return;
    }
    // contains uses equals, so the same socket is added only once.
    if (!sockets.contains(socket)) {
      sockets.add(socket);
    }
  }
  
  public static synchronized void removeSocket(Socket socket)
  {
    if (socket == null) {
      return;
    }
    if (sockets.contains(socket)) {
      sockets.remove(socket);
    }
  }
  
  public static void setFactory(ModuleProvider provider)
  {
    factory = provider;
  }
}
