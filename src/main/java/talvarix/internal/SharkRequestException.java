/*
 * A checked exception that carries only a message.
 */
package talvarix.internal;

public final class SharkRequestException extends Exception
{
  public SharkRequestException(String message)
  {
    super(message);
  }
}
