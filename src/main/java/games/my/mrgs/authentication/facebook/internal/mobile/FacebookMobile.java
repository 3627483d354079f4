/*
 * The mobile Facebook implementation; it keeps the AppSettings it was built with, unchanged, and
 * hands them out through getSettings.
 */
package games.my.mrgs.authentication.facebook.internal.mobile;

import games.my.mrgs.authentication.facebook.MRGSFacebook;
import games.my.mrgs.authentication.facebook.internal.AppSettings;

/**
 * Facebook for mobile games, built from the app's Facebook settings.
 */
public final class FacebookMobile extends MRGSFacebook {

    private final AppSettings settings;

    public FacebookMobile(AppSettings settings) {
        this.settings = settings;
    }

    public AppSettings getSettings() {
        return settings;
    }
}
