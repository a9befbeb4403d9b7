/*
 * A process-wide registry that builds each service class by reflection on first request and
 * returns the same instance afterwards. The map is guarded by the method's lock.
 */
package com.valrera.android.xsbusi;

import java.util.HashMap;
import java.util.Map;

/** Hands out one instance per service class, made on first use. */
public class ServiceManager {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * synchronized so that two threads asking at the same time cannot each build their own
     * instance.
     */
    public static synchronized <S> S getService(Class<S> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            try {
                // The class needs a declared no-argument constructor. A reflection failure is
                // rethrown unchecked, and nothing is stored in that case.
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}
