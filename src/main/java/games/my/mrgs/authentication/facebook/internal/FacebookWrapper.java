/*
 * The singleton that stands in for MRGSFacebook, holding whichever implementation setBase
 * installs; getBase returns null until then.
 */
package games.my.mrgs.authentication.facebook.internal;

import games.my.mrgs.authentication.facebook.MRGSFacebook;

/**
 * The MRGSFacebook singleton: it holds the implementation that the module picked.
 */
public final class FacebookWrapper extends MRGSFacebook {

    private MRGSFacebook base;

    public void setBase(MRGSFacebook base) {
        this.base = base;
    }

    public MRGSFacebook getBase() {
        return base;
    }
}
