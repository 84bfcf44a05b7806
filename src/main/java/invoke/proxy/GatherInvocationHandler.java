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

  public GatherInvocationHandler(Object obj) {
    this.target = obj;
  }

  public static StatusSource extractPolicy(Object[] objArr) {
    if (objArr != null && objArr.length >= 1) {
      Object obj = objArr[0];
      if (obj == null) {
        return null;
      }
      if (!(obj instanceof StatusSource)) {
        return null;
      }
      return (StatusSource) obj;
    }
    return null;
  }

  // Source 1 calls the target directly, 2 asks for the remote value, 4 for the local one.
  public static ValueHolder invokeWithLevel(Method method, Object[] objArr, InfoID infoID,
      int i, Object obj) {
    if (i != 1) {
      if (i != 2) {
        return i != 4 ? InvokeResult.ofCode(-1) : fetchCache(infoID);
      }
      return fetchRemote(infoID);
    }
    return invokeDirect(method, objArr, infoID, obj);
  }

  // Tries the policy's sources in order until one gives a valid result.
  public static ValueHolder invokeWithPolicy(Method method, Object[] objArr, InfoID infoID,
      StatusSource statusSource, Object obj) {
    ValueHolder invokeWithLevel = invokeWithLevel(method, objArr, infoID,
        statusSource.getPriority(), obj);
    if (!invokeWithLevel.isValid()) {
      if (statusSource.getMode() == 0) {
        return invokeWithLevel;
      }
      invokeWithLevel = invokeWithLevel(method, objArr, infoID, statusSource.getMode(), obj);
      if (invokeWithLevel.isValid()) {
        return invokeWithLevel;
      }
      return statusSource.getLevel() == 0 ? invokeWithLevel
          : invokeWithLevel(method, objArr, infoID, statusSource.getLevel(), obj);
    }
    return invokeWithLevel;
  }

  @Override
  public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
    Method declaredMethod = this.target.getClass()
        .getMethod(method.getName(), method.getParameterTypes());
    InfoID infoID = declaredMethod.getAnnotation(InfoID.class);
    if (infoID == null) {
      try {
        return ReflectInvoker.invoke(declaredMethod, this.target, objArr);
      } catch (Throwable unused) {
        return null;
      }
    }
    if (!method.getReturnType().equals(ValueHolder.class)) {
      try {
        return ReflectInvoker.invoke(declaredMethod, this.target, objArr);
      } catch (Throwable unused) {
        return null;
      }
    }
    StatusSource extractPolicy = extractPolicy(objArr);
    if (extractPolicy == null) {
      try {
        return ReflectInvoker.invoke(declaredMethod, this.target, objArr);
      } catch (Throwable unused) {
        return null;
      }
    }
    ValueHolder invokeWithPolicy = invokeWithPolicy(method, objArr, infoID, extractPolicy,
        this.target);
    if (invokeWithPolicy.isValid() && extractPolicy.isReady() && invokeWithPolicy.getCount() != 2
        && invokeWithPolicy.getCount() != 4) {
      GatherReporter reporter = (GatherReporter) SdkConfigurator.instance.getReporter();
      if (reporter == null) {
        return invokeWithPolicy;
      }
      reporter.reportResult(infoID.id(), invokeWithPolicy.getPayload(),
          extractPolicy.isActive() && isPrimitiveValue(invokeWithPolicy.getPayload()));
    }
    return invokeWithPolicy;
  }

  private static ValueHolder invokeDirect(Method method, Object[] objArr, InfoID infoID,
      Object obj) {
    if (!PermissionGate.getInstance().isAllowedLocal(infoID.id())) {
      return InvokeResult.ofCode(-999);
    }
    String[] deniedPermissions = PermissionUtil.getDeniedPermissions(ServiceRegistry.getContext(),
        infoID.permissions());
    if (deniedPermissions == null || deniedPermissions.length <= 0) {
      try {
        long currentTimeMillis = System.currentTimeMillis();
        ValueHolder dResult = (ValueHolder) ReflectInvoker.invoke(method, obj, objArr);
        if (dResult != null) {
          dResult.setValue(System.currentTimeMillis() - currentTimeMillis);
        }
        return dResult;
      } catch (Throwable e) {
        return InvokeResult.failure(-13, e);
      }
    } else {
      GatherLog.debug(method.getName() + " without permsssion : " + Arrays.asList(deniedPermissions));
      return InvokeResult.denied(-888, deniedPermissions);
    }
  }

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

  private static ValueHolder fetchCache(InfoID infoID) {
    GatherReporter reporter = (GatherReporter) SdkConfigurator.instance.getReporter();
    if (reporter == null) {
      return InvokeResult.ofCode(-11);
    }
    Object localValue = reporter.getLocalValue(infoID.id());
    return localValue != null ? InvokeResult.success(localValue, 4) : InvokeResult.ofCode(-11);
  }

  public final boolean isPrimitiveValue(Object obj) {
    if (obj instanceof String) {
      return true;
    }
    if (obj instanceof Integer) {
      return true;
    }
    return obj instanceof Long;
  }

}
