/*
 * Caches one Target2 service per class, creating it by reflection and opening it through visit
 * before storing it; visitForResult closes a service and reports true.
 */
package sample.listener;

import java.util.HashMap;
import java.util.Map;

import visitor.Visitor;

public class TargetVisitor extends Visitor<Target2> {

    /**
     * Keyed by the requested class and read or written only inside the synchronized getService.
     */
    private final Map<Class<?>, Target2> services = new HashMap<Class<?>, Target2>();

    /**
     * Returns the one instance of the given service, creating and opening it on first use.
     */
    public synchronized <T extends Target2> T getService(Class<T> clazz) {
        Target2 service = services.get(clazz);
        if (service == null) {
            try {
                // Needs an accessible no-argument constructor; any reflective failure is rethrown
                // unchecked with the class name.
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create service " + clazz.getName(), e);
            }
            // Opening happens before caching, so if open throws, nothing is stored and the next
            // call retries creation.
            visit(service);
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    @Override
    public void visit(Target2 src) {
        src.open();
    }

    @Override
    public boolean visitForResult(Target2 src) {
        src.close();
        return true;
    }
}
