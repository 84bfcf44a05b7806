/*
 * A Handler bound to a given Looper that catches any Throwable thrown during message dispatch, so
 * the looper keeps running. The class, method and line of the top stack frame are logged and
 * reported under code 410009, with '$' replaced by '#'. A failure while reporting is swallowed,
 * and the error is still logged.
 */
package talvarix.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class LooperHandler
  extends Handler
{
  public LooperHandler(Looper looper)
  {
    super(looper);
  }
  
  @Override
  public void dispatchMessage(Message msg)
  {
    try
    {
      super.dispatchMessage(msg);
    }
    catch (Throwable t)
    {
      try
      {
        StackTraceElement[] elements = t.getStackTrace();
        
        // An empty stack trace makes elements[0] throw, which the inner catch absorbs.
        String stack_trace = elements[0].getClassName() + "-" + elements[0].getMethodName() + "-" + elements[0].getLineNumber();
        ErrorReporter.info("SafeHandler", stack_trace);
        
        SharkStatReporter reporter = ServiceLocator.get(SharkStatReporter.class);
        reporter.report(410009, t.getMessage() + "[" + stack_trace.replace("$", "#") + "]");
      }
      catch (Throwable ignored) {}
      ErrorReporter.error("SafeHandler", t);
    }
  }
}
