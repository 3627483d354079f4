/*
 * The game's Facebook settings, found by FacebookUtils under this class: only the app id, fixed at
 * construction.
 */
package games.my.mrgs.authentication.facebook;

import games.my.mrgs.MRGSModuleParams;

public final class MRGSFacebookAuthParams extends MRGSModuleParams {

    private final String appId;

    public MRGSFacebookAuthParams(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
