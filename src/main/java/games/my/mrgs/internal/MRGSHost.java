/*
 * Builds per-app endpoint URLs from the server's base URL.
 */
package games.my.mrgs.internal;

/**
 * The SDK server's base URL, as set in MRGServiceParams.
 */
public final class MRGSHost {

    private final String baseUrl;

    public MRGSHost(String baseUrl) {
        // Drops one trailing slash so the "/" added in makeEndpoint is not doubled for "base/",
        // which becomes "base". A null URL throws NullPointerException.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    /**
     * The app's endpoint for path, e.g. base + "/app1/transfer/" for path "/transfer/".
     */
    public String makeEndpoint(String appId, String path) {
        return baseUrl + "/" + appId + path;
    }
}
