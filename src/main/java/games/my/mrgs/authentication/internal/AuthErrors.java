/*
 * Builds the sign-in errors with fixed codes: CANCELED (1) with a set text, and API_ERROR (2) with
 * the caller's message.
 */
package games.my.mrgs.authentication.internal;

import games.my.mrgs.MRGSError;

public final class AuthErrors {

    public static final int CANCELED = 1;
    public static final int API_ERROR = 2;

    public static MRGSError canceled() {
        return new MRGSError(CANCELED, "Canceled by user");
    }

    public static MRGSError apiError(String message) {
        return new MRGSError(API_ERROR, message);
    }
}
