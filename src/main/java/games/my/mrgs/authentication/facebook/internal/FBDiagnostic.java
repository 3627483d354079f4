/*
 * Keeps the Facebook params the module found at init; null until setParams is called.
 */
package games.my.mrgs.authentication.facebook.internal;

import games.my.mrgs.authentication.facebook.MRGSFacebookAuthParams;

/**
 * What the Facebook module found at init.
 */
final class FBDiagnostic {

    MRGSFacebookAuthParams params;

    void setParams(MRGSFacebookAuthParams params) {
        this.params = params;
    }
}
