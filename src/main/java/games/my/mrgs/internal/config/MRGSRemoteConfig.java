/*
 * Process-wide holder for the latest config: the service's background thread writes it and any
 * thread may read it, and volatile makes the new object visible to readers.
 */
package games.my.mrgs.internal.config;

public final class MRGSRemoteConfig {

    private static final MRGSRemoteConfig instance = new MRGSRemoteConfig();

    private volatile MRGSConfig latestConfig;

    public static MRGSRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Null until the service has loaded a config.
     */
    public MRGSConfig getLatestConfig() {
        return latestConfig;
    }

    public void setLatestConfig(MRGSConfig config) {
        latestConfig = config;
    }
}
