/*
 * Wraps the JSON answer of the config request and reads flags from it, with defaults.
 */
package games.my.mrgs.internal.config;

import org.json.JSONObject;

/**
 * The remote config that the service loads from the SDK server.
 */
public final class MRGSConfig {

    private final JSONObject data;

    public MRGSConfig(JSONObject data) {
        this.data = data;
    }

    public boolean isAfAdRevenueReportingEnabled() {
        // A missing key gives false, so reporting stays off until the server turns it on.
        return data.optBoolean("afAdRevenueReporting", false);
    }
}
