/*
 * A checked exception that carries only a message, with no cause or code.
 */
package talvarix.internal;

public final class SharkBusinessException extends Exception
{
  public SharkBusinessException(String message)
  {
    super(message);
  }
}
