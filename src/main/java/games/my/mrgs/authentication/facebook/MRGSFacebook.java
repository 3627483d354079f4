/*
 * Facebook sign-in entry point; getInstance always returns the same FacebookWrapper, made when the
 * class loads.
 */
package games.my.mrgs.authentication.facebook;

import games.my.mrgs.authentication.facebook.internal.FacebookWrapper;

/**
 * Facebook sign-in. The module installs the cloud or the mobile implementation in the singleton.
 */
public abstract class MRGSFacebook {

    private static final MRGSFacebook instance = new FacebookWrapper();

    public static MRGSFacebook getInstance() {
        return instance;
    }
}
