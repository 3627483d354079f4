/*
 * An immutable pair of the Facebook app id and a pasteboard applications string, read straight
 * from public fields.
 */
package games.my.mrgs.authentication.facebook.internal;

public final class AppSettings {

    public final String appId;
    public final String pasteboardApplications;

    public AppSettings(String appId, String pasteboardApplications) {
        this.appId = appId;
        this.pasteboardApplications = pasteboardApplications;
    }
}
