package service;

import java.util.HashMap;
import java.util.Map;

/**
 * Name to service object registry. Keys are the class names of the service interfaces; modules
 * register their service through ModuleInitializer.getServicePair().
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<String, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, Object service) {
        if (name == null) {
            return;
        }
        if (service == null) {
            services.remove(name);
        } else {
            services.put(name, service);
        }
    }

    public synchronized Object getService(String name) {
        return name == null ? null : services.get(name);
    }
}
