package com.renvalor.dmslib;

import com.renvalor.dmslib.interfaces.IDmsService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Services registered with the DMS download queue, one per type, in registration order.
 */
public class DmsQueueServiceConfig {

    private static DmsQueueServiceConfig _instance;

    /**
     * Registration order is kept. Replacing a service of a type already present keeps that type's
     * original position.
     */
    private final Map<Integer, IDmsService> services = new LinkedHashMap<>();

    private DmsQueueServiceConfig() {
    }

    /**
     * Synchronized, so threads racing on the first call all get the same instance.
     */
    public static synchronized DmsQueueServiceConfig get() {
        if (_instance == null)
            _instance = new DmsQueueServiceConfig();

        return _instance;
    }

    /**
     * register a service; a service already registered with the same type is replaced
     *
     * @param type    service type
     * @param service the service
     */
    public synchronized void putService(Integer type, IDmsService service) {
        services.put(type, service);
    }

    /**
     * @return a copy of the registered services, so the queue can run while others register
     */
    public synchronized List<IDmsService> getServices() {
        // The copy is taken under the lock.
        return new ArrayList<>(services.values());
    }
}
