/*
 * Groups social-network callbacks; a game request reports either the recipients' ids or an
 * MRGSError.
 */
package games.my.mrgs.authentication;

import games.my.mrgs.MRGSError;

import java.util.List;

public interface MRGSSocial {

    /**
     * The result of a game request: the ids of the users it was sent to, or an error.
     */
    interface GameRequestResultCallback {

        void onSuccess(List<String> users);

        void onError(MRGSError error);
    }
}
