/*
 * Exposes Java objects to the QuickJS engine through interfaces marked @JSAgent. createAdapter,
 * reached through FACTORY, finds the @JSAgent interfaces of a type by walking superclasses and
 * superinterfaces. It gathers their methods according to each interface's MethodScope and builds
 * an adapter only if at least one method was found. When an object is converted, c looks up the
 * methods for its runtime class in methodCache, adds methods from any extra @JSAgent interfaces
 * that class has, and binds each method as a property of the script object. a goes the other way
 * by unwrapping the Java object held in a ScriptObject.
 */
package bridge;

import com.tencent.ams.hippo.quickjs.android.JSContext;
import com.tencent.ams.hippo.quickjs.android.QuickJS;
import com.tencent.ams.hippo.quickjs.android.e_2;
import com.tencent.ams.mosaic.jsengine.annotation.JSAgent;
import com.tencent.ams.mosaic.jsengine.annotation.JSMethod;
import com.tencent.ams.mosaic.jsengine.annotation.MethodScope;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import script.AgentMethod;
import script.ScriptObject;
import script.ScriptValue;
import script.TypeUtils;

public class AgentObjectAdapter extends e_2<Object> {
    public static final e_2.a_2 FACTORY = (js, type) -> createAdapter(js, type);

    /**
     * 实现的接口方法集合
     */
    public final List<AgentMethod> methods;
    /**
     * Agent接口集合
     */
    public final List<Class<?>> agentInterfaces;
    /**
     * Agent类
     */
    public final Class<?> agentClass;

    /**
     * Keyed by the runtime class name of converted objects, with a ConcurrentHashMap so concurrent
     * lookups and inserts don't corrupt it. c stores only non-empty lists and treats an empty list
     * like a miss.
     */
    public Map<String, List<AgentMethod>> methodCache;

    public AgentObjectAdapter(List<AgentMethod> methods, List<Class<?>> agentInterfaces, Class<?> agentClass) {
        this.methods = methods;
        this.agentInterfaces = agentInterfaces;
        this.agentClass = agentClass;
        this.methodCache = new ConcurrentHashMap<>();
    }

    /**
     * 从Class中收集Agent接口
     */
    public static void collectInterfacesFromClass(Class<?> clazz, List<Class<?>> agentInterfaces) {
        // Only classes are walked here. The direct interfaces of each class go to
        // collectAgentInterfaces, and then the superclass is handled the same way until
        // getSuperclass returns null. Passing an interface does nothing, which is why
        // getAgentInterfaces uses the other method for interfaces.
        if (clazz == null) {
            return;
        }
        if (clazz.isInterface()) {
            return;
        }
        if (agentInterfaces == null) {
            return;
        }
        Class<?>[] interfaces = clazz.getInterfaces();
        for (Class<?> itf : interfaces) {
            collectAgentInterfaces(itf, agentInterfaces);
        }
        Class<?> superClass = clazz.getSuperclass();
        collectInterfacesFromClass(superClass, agentInterfaces);
    }

    /**
     * 从接口类中收集Agent接口
     */
    public static void collectAgentInterfaces(Class<?> clazz, List<Class<?>> agentInterfaces) {
        if (clazz == null) {
            return;
        }
        if (!clazz.isInterface()) {
            return;
        }
        if (agentInterfaces == null) {
            return;
        }
        // The interface itself is added when it carries @JSAgent. Every superinterface is then
        // searched whether or not the current one is annotated, so an annotated grandparent
        // reached through an unannotated parent is still found. The contains check keeps an
        // interface reached by two paths from being added twice.
        JSAgent annotation = clazz.getAnnotation(JSAgent.class);
        if (annotation != null && !agentInterfaces.contains(clazz)) {
            agentInterfaces.add(clazz);
        }
        Class<?>[] superInterfaces = clazz.getInterfaces();

        //递归查询父接口
        for (Class<?> superInterface : superInterfaces) {
            collectAgentInterfaces(superInterface, agentInterfaces);
        }
    }

    public static List<Class<?>> getAgentInterfaces(Class<?> clazz) {
        // Returns null only for a null class. Otherwise it returns a list in depth-first discovery
        // order, which is empty when no @JSAgent interface is reachable.
        if (clazz == null) {
            return null;
        }
        List<Class<?>> interfaces = new ArrayList<>();
         if(clazz.isInterface()){
             collectAgentInterfaces(clazz, interfaces);
         }
         else{
             collectInterfacesFromClass(clazz, interfaces);
         }
        return interfaces;
    }

    public static List<AgentMethod> collectAgentMethods(List<Class<?>> agentInterfaces) {
        // Returns null for a null or empty interface list, and otherwise a list that may be empty.
        // A method already collected from an earlier interface is skipped using AgentMethod's
        // equals, so the first interface in list order wins.
        if (agentInterfaces == null || agentInterfaces.size() == 0) {
            return null;
        }

        List<AgentMethod> agentMethods = new ArrayList<>();
        for (Class<?> itf : agentInterfaces) {
            List<AgentMethod> methods = getMethodsForClass(itf);
            if (methods != null && methods.size() > 0) {
                for (AgentMethod agentMethod : methods) {
                    if (!agentMethods.contains(agentMethod)) {
                        agentMethods.add(agentMethod);
                    }
                }
            }
        }
        return agentMethods;
    }

    public static List<AgentMethod> getMethodsForClass(Class<?> clazz) {
        // Stays null when the class lacks @JSAgent or its methodScope is none of ALL, DECLARED or
        // SPECIFIED; collectAgentMethods skips a null result.
        List<AgentMethod> methods = null;
        JSAgent annotation = clazz.getAnnotation(JSAgent.class);
        if (annotation == null) {
            return methods;
        }
        MethodScope methodScope = annotation.methodScope();
        if (methodScope == MethodScope.ALL) {
            methods = getAllAgentMethods(clazz);
        } else if (methodScope == MethodScope.DECLARED) {
            methods = getDeclaredAgentMethods(clazz);
        } else if (methodScope == MethodScope.SPECIFIED) {
            methods = getSpecifiedAgentMethods(clazz);
        }
        return methods;
    }

    public static List<AgentMethod> getDeclaredAgentMethods(Class<?> clazz) {
        // getDeclaredMethods leaves out inherited methods, so under DECLARED a method declared
        // only in a superinterface is not exposed through this interface.
        List<AgentMethod> methods = new ArrayList<>();
        for (Method m : clazz.getDeclaredMethods()) {  // 获取当前类型声明的所有方法
            if ((m.getModifiers() & Modifier.PUBLIC) == 0) //只查找public方法
                continue;
            methods.add(AgentMethod.create(clazz, m));
        }
        return methods;
    }

    public static List<AgentMethod> getAllAgentMethods(Class<?> clazz) {
        List<AgentMethod> methods = new ArrayList<>();
        // getMethods returns only public methods and includes inherited ones, so no modifier
        // filter is needed. Each AgentMethod is still created against clazz, even when the method
        // was declared in a supertype.
        Method[] allMethods = clazz.getMethods();
        for (Method m : allMethods) {  // 获取当前类型的所有public方法
            methods.add(AgentMethod.create(clazz, m));
        }
        return methods;
    }

    public static List<AgentMethod> getSpecifiedAgentMethods(Class<?> clazz) {
        List<AgentMethod> methods = new ArrayList<>();
        for (Method m : clazz.getDeclaredMethods()) {  // 获取当前类型声明的所有方法
            if ((m.getModifiers() & Modifier.PUBLIC) == 0) //只查找public方法
                continue;
            // Under SPECIFIED, a public declared method is exposed only if it carries @JSMethod.
            JSMethod annotation = m.getAnnotation(JSMethod.class);
            if (annotation != null) {
                methods.add(AgentMethod.create(clazz, m));
            }
        }
        return methods;
    }

    public static e_2 createAdapter(QuickJS js, Type type) {
        // For example, for the AgentStarter interface getAgentInterfaces yields [AgentStarter],
        // and its scope decides whether start is collected. If no methods result, null is returned
        // and no adapter is created.
        Class<?> clazz = TypeUtils.getRawType(type);
        List<Class<?>> agentInterfaces = getAgentInterfaces(clazz);
        List<AgentMethod> methods = collectAgentMethods(agentInterfaces);
        if (methods == null || methods.size() == 0) {
            return null;
        }
        return new AgentObjectAdapter(methods, agentInterfaces, clazz).b();
    }


    @Override
    public Object a(JSContext jsContext, ScriptValue scriptValue) {
        // Treats the incoming value as a ScriptObject and returns the Java object it wraps.
        ScriptObject functionScriptMap = scriptValue.cast(ScriptObject.class);
        return functionScriptMap.getJavaObject();
    }

    @Override
    public ScriptValue c(JSContext jsContext, Object object) {
        ScriptObject functionScriptMap = jsContext.o(object);

        Class<?> clazz = object.getClass();
        List<AgentMethod> methods = null;
        //从缓存中获取
        String className = clazz.getName();
        // The cache is looked up by runtime class name, so all instances of one class share a
        // single resolved method list.
        methods = methodCache.get(className);
        //缓存中没有方法，则开始查找
        if (methods == null || methods.size() == 0) {
            //普通JAVA对象和AgentClass不一致就需要额外查找JAVA对象的方法
            if (!agentClass.getName().equals(clazz.getName())) {
                // Interfaces already in agentInterfaces are removed so their methods aren't
                // collected twice. For example, an adapter for AgentStarter and an object whose
                // class implements AgentStarter and another @JSAgent interface X leaves [X]; X's
                // methods are collected and this.methods is appended after them. If nothing
                // remains, collectAgentMethods returns null and the adapter's own list is used.
                List<Class<?>> interfaces = getAgentInterfaces(clazz);
                if (interfaces != null) {
                    //减去类声明的接口，否则会重复
                    if (agentInterfaces != null) {
                        interfaces.removeAll(agentInterfaces);
                    }
                    methods = collectAgentMethods(interfaces);
                }
            }
            // When the runtime class matches agentClass, or no extra methods were found, the
            // adapter's own list is cached and bound directly rather than copied.
            if (methods == null) {
                methods = this.methods;
            } else {
                if (this.methods != null) {
                    methods.addAll(this.methods);
                }
            }

            //写入缓存
            if (methods != null && methods.size() > 0) {
                methodCache.put(className, methods);
            }
        }
        // Every resolved method becomes a property on the script object created for this instance.
        if (methods != null && methods.size() > 0) {
            for (AgentMethod method : methods) {
                bindMethod(jsContext, functionScriptMap, object, method);
            }
        }
        return functionScriptMap;
    }

    public final void bindMethod(JSContext jsContext, ScriptObject functionScriptMap, Object object, AgentMethod method) {
        // Returns without doing anything when any argument is null. Static methods are bound with
        // the object's class instead of the instance. In both cases the property name is
        // method.name, so methods sharing a name are set on the same property.
        if (jsContext == null || functionScriptMap == null || object == null || method == null) {
            return;
        }
        if (method.isStatic()) {
            functionScriptMap.setProperty(method.name, jsContext.e(object.getClass(), method));
        } else {
            functionScriptMap.setProperty(method.name, jsContext.d(object, method));
        }
    }
}
