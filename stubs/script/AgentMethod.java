// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): a Java method that scripts may call on an agent object.
package script;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Objects;

public class AgentMethod {
    public final Class<?> owner;
    public final Method method;
    public final String name;

    public AgentMethod(Class<?> owner, Method method) {
        this.owner = owner;
        this.method = method;
        this.name = method.getName();
    }

    public static AgentMethod create(Class<?> owner, Method method) {
        return new AgentMethod(owner, method);
    }

    public boolean isStatic() {
        return Modifier.isStatic(method.getModifiers());
    }

    /**
     * Two agent methods are the same when their names and parameter types match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AgentMethod)) {
            return false;
        }
        AgentMethod other = (AgentMethod) o;
        return name.equals(other.name)
                && Arrays.equals(method.getParameterTypes(), other.method.getParameterTypes());
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, Arrays.hashCode(method.getParameterTypes()));
    }
}
