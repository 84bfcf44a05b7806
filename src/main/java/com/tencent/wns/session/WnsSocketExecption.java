/*
 * Checked exception that carries an integer error code, in the public errCode field, alongside its
 * message.
 */
package com.tencent.wns.session;

public class WnsSocketExecption
  extends Exception
{
  private static final long serialVersionUID = 3453598896276908694L;
  public int errCode;
  
  public WnsSocketExecption(String message, int errCode)
  {
    super(message);
    this.errCode = errCode;
  }
}
