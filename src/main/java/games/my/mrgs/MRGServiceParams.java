/*
 * Carries the game's app id and platform, fixed at construction, plus a server URL that can be set
 * afterwards.
 */
package games.my.mrgs;

/**
 * The game's settings for the service: its app id, platform and the SDK server's base URL.
 */
public final class MRGServiceParams {

    private final String appId;
    private final MRGSPlatform platform;
    /**
     * Null until setServerUrl is called; the only field that can change after construction.
     */
    private String serverUrl;

    public MRGServiceParams(String appId, MRGSPlatform platform) {
        this.appId = appId;
        this.platform = platform;
    }

    public String getAppId() {
        return appId;
    }

    public MRGSPlatform getPlatform() {
        return platform;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
