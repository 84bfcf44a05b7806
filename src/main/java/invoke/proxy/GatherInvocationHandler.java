/*
 * Serves as a dynamic-proxy handler that forwards each call to the same-named public method on a
 * wrapped target. It forwards directly, turning any throwable into null, when the target method
 * has no InfoID, the call does not return ValueHolder, or the first argument is not a
 * StatusSource. Otherwise the policy's priority, mode and level pick up to three sources in turn:
 * a permission-gated direct call, the reporter's remote value, or its local value. It stops at the
 * first valid result and may send valid results that did not come from either reporter value back
 * to the reporter.
 */
package invoke.proxy;

import com.tencent.gathererga.core.internal.provider.InfoID;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

import app.provider.ReflectInvoker;

import gatherer.ServiceRegistry;
import gatherer.StatusSource;
import gatherer.ValueHolder;

import app.gather.GatherLog;
import app.gather.PermissionUtil;
import network.SdkConfigurator;
import permission.PermissionGate;
import report.GatherReporter;

public class GatherInvocationHandler implements InvocationHandler {
  public Object target;

  public GatherInvocationHandler(Object target) {
    this.target = target;
  }

  /**
   * Only the first argument is examined; null or empty args, or a first argument that is not a
   * StatusSource, yields null, which sends the call down the plain forwarding path.
   */
  public static StatusSource extractPolicy(Object[] args) {
    if (args != null && args.length >= 1) {
      Object first = args[0];
      if (first == null) {
        return null;
      }
      if (!(first instanceof StatusSource)) {
        return null;
      }
      return (StatusSource) first;
    }
    return null;
  }

  // Source 1 calls the target directly, 2 asks for the remote value, 4 for the local one.
  public static ValueHolder invokeWithLevel(Method method, Object[] args, InfoID infoID,
      int source, Object target) {
    if (source != 1) {
      if (source != 2) {
        // Any other code, including 0, yields an invalid result with code -1.
        return source != 4 ? InvokeResult.ofCode(-1) : fetchCache(infoID);
      }
      return fetchRemote(infoID);
    }
    return invokeDirect(method, args, infoID, target);
  }

  // Tries the policy's sources in order until one gives a valid result.
  public static ValueHolder invokeWithPolicy(Method method, Object[] args, InfoID infoID,
      StatusSource statusSource, Object target) {
    // Example with the default (4, 2, 1): the local lookup misses with -11, the remote lookup
    // returns a payload with count 2 and code 0, so the direct call is never made.
    ValueHolder invokeWithLevel = invokeWithLevel(method, args, infoID,
        statusSource.getPriority(), target);
    if (!invokeWithLevel.isValid()) {
      if (statusSource.getMode() == 0) {
        return invokeWithLevel;
      }
      invokeWithLevel = invokeWithLevel(method, args, infoID, statusSource.getMode(), target);
      if (invokeWithLevel.isValid()) {
        return invokeWithLevel;
      }
      // When every configured source fails, the failure from the last attempt is returned, not the
      // first.
      return statusSource.getLevel() == 0 ? invokeWithLevel
          : invokeWithLevel(method, args, infoID, statusSource.getLevel(), target);
    }
    return invokeWithLevel;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    // Looks the method up on the target's runtime class, so it must be public there; a
    // NoSuchMethodException escapes this handler uncaught.
    Method declaredMethod = this.target.getClass()
        .getMethod(method.getName(), method.getParameterTypes());
    InfoID infoID = declaredMethod.getAnnotation(InfoID.class);
    if (infoID == null) {
      try {
        return ReflectInvoker.invoke(declaredMethod, this.target, args);
      } catch (Throwable unused) {
        return null;
      }
    }
    if (!method.getReturnType().equals(ValueHolder.class)) {
      try {
        return ReflectInvoker.invoke(declaredMethod, this.target, args);
      } catch (Throwable unused) {
        return null;
      }
    }
    StatusSource extractPolicy = extractPolicy(args);
    if (extractPolicy == null) {
      try {
        return ReflectInvoker.invoke(declaredMethod, this.target, args);
      } catch (Throwable unused) {
        return null;
      }
    }
    ValueHolder invokeWithPolicy = invokeWithPolicy(method, args, infoID, extractPolicy,
        this.target);
    // Counts 2 and 4 mark reporter-supplied remote and local values, so only values obtained some
    // other way are sent back to the reporter.
    if (invokeWithPolicy.isValid() && extractPolicy.isReady() && invokeWithPolicy.getCount() != 2
        && invokeWithPolicy.getCount() != 4) {
      GatherReporter reporter = (GatherReporter) SdkConfigurator.instance.getReporter();
      if (reporter == null) {
        return invokeWithPolicy;
      }
      // The third argument is true only when the policy is active and the payload is a String,
      // Integer or Long.
      reporter.reportResult(infoID.id(), invokeWithPolicy.getPayload(),
          extractPolicy.isActive() && isPrimitiveValue(invokeWithPolicy.getPayload()));
    }
    return invokeWithPolicy;
  }

  private static ValueHolder invokeDirect(Method method, Object[] args, InfoID infoID,
      Object target) {
    // Returns -999 when the gate refuses local collection for this id, before any permission
    // lookup.
    if (!PermissionGate.getInstance().isAllowedLocal(infoID.id())) {
      return InvokeResult.ofCode(-999);
    }
    String[] deniedPermissions = PermissionUtil.getDeniedPermissions(ServiceRegistry.getContext(),
        infoID.permissions());
    // A null or empty list means no required permission is missing.
    if (deniedPermissions == null || deniedPermissions.length <= 0) {
      try {
        long currentTimeMillis = System.currentTimeMillis();
        ValueHolder dResult = (ValueHolder) ReflectInvoker.invoke(method, target, args);
        if (dResult != null) {
          // Stores the elapsed milliseconds. On InvokeResult this lands in timestamp, so the
          // status code and isValid are unchanged.
          dResult.setValue(System.currentTimeMillis() - currentTimeMillis);
        }
        return dResult;
      } catch (Throwable e) {
        // Keeps the throwable with code -13 so the caller can inspect it.
        return InvokeResult.failure(-13, e);
      }
    } else {
      GatherLog.debug(method.getName() + " without permsssion : " + Arrays.asList(deniedPermissions));
      // Uses code -888; denied results carry count -1 and the list of missing permissions.
      return InvokeResult.denied(-888, deniedPermissions);
    }
  }

  /**
   * Returns -999 when the gate refuses remote use, and -12 when there is no reporter or it has no
   * value; a found value gets count 2.
   */
  private static ValueHolder fetchRemote(InfoID infoID) {
    if (!PermissionGate.getInstance().isAllowedRemote(infoID.id())) {
      return InvokeResult.ofCode(-999);
    }
    GatherReporter reporter = (GatherReporter) SdkConfigurator.instance.getReporter();
    if (reporter == null) {
      return InvokeResult.ofCode(-12);
    }
    Object remoteValue = reporter.getRemoteValue(infoID.id());
    return remoteValue != null ? InvokeResult.success(remoteValue, 2) : InvokeResult.ofCode(-12);
  }

  /**
   * Skips the permission gate entirely; returns -11 when there is no reporter or no cached value,
   * otherwise the value with count 4.
   */
  private static ValueHolder fetchCache(InfoID infoID) {
    GatherReporter reporter = (GatherReporter) SdkConfigurator.instance.getReporter();
    if (reporter == null) {
      return InvokeResult.ofCode(-11);
    }
    Object localValue = reporter.getLocalValue(infoID.id());
    return localValue != null ? InvokeResult.success(localValue, 4) : InvokeResult.ofCode(-11);
  }

  /**
   * A null value is an instance of none of these types, so it returns false.
   */
  public final boolean isPrimitiveValue(Object value) {
    if (value instanceof String) {
      return true;
    }
    if (value instanceof Integer) {
      return true;
    }
    return value instanceof Long;
  }

}
