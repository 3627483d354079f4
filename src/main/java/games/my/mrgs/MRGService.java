/*
 * Holds the one running service, which service() builds, publishes and starts, and which the
 * static getters read.
 */
package games.my.mrgs;

import android.content.Context;

import games.my.mrgs.internal.MRGServiceImpl;

/**
 * The SDK's entry point. The game calls service() once at start; the modules reach the running
 * service through getInstance().
 */
public abstract class MRGService {

    /**
     * Volatile so readers on other threads see the published service; calling service() again
     * replaces it.
     */
    private static volatile MRGServiceImpl instance;

    public static MRGService getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Read once so the null check and the call see the same service.
        MRGServiceImpl service = instance;
        return service == null ? null : service.getContext();
    }

    /**
     * Starts the service and its modules. The instance is set before the modules are initialised,
     * so that they can reach it from init.
     */
    public static void service(Context context, MRGServiceParams params, MRGSModuleParams... moduleParams) {
        MRGServiceImpl service = new MRGServiceImpl(context, params);
        instance = service;
        service.start(moduleParams);
    }
}
