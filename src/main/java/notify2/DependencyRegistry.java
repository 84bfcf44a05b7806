/*
 * Keeps a static map from name to dependency, filled with five entries when the class loads.
 * getDependency returns the entry cast to the caller's type and throws IllegalArgumentException
 * for a name not in the map. isAvailable adds a null check and then asks the dependency itself.
 */
package notify2;

import com.qq.qcloud.utils.lazy.IDependency;
import com.qq.qcloud.utils.lazy.context.ApplicationContextDep;
import com.qq.qcloud.utils.lazy.dawang.DawangCardDep;
import com.qq.qcloud.utils.lazy.lite.VelneliaLiteDep;
import com.qq.qcloud.utils.lazy.tbs.TbsDep;
import com.qq.qcloud.utils.lazy.tencentsdk.GlobalDep;

import java.util.HashMap;
import java.util.Map;

public class DependencyRegistry {
    public static Map<String, IDependency> dependencies = new HashMap<String, IDependency>();
    static {
        // The key for TbsDep is "lazyinit", not its class name, so lookups must use that string.
        dependencies.put("lazyinit", new TbsDep());
        dependencies.put("VelneliaLiteDep", new VelneliaLiteDep());
        dependencies.put("DawangCardDep", new DawangCardDep());
        dependencies.put("GlobalDep", new GlobalDep());
        dependencies.put("ApplicationContextDep", new ApplicationContextDep());
    }

    public static <T extends IDependency> T getDependency(String dependencyName) {
        if (!dependencies.containsKey(dependencyName))
            throw new IllegalArgumentException();

        // The cast is unchecked: asking for the wrong type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) dependencies.get(dependencyName);
    }

    /**
     * 检测指定的依赖是否可用, 若该依赖为null, 则返回false; 未注册时抛出IllegalArgumentException
     */
    public static boolean isAvailable(String dependentyName) {
        IDependency dependency = getDependency(dependentyName);
        // A null entry can exist only if one is put into the public map later; it counts as
        // unavailable.
        if (dependency == null)
            return false;
        else
            return dependency.available();
    }
}
