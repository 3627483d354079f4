/*
 * Exposes read-only views; the user and token may be null until known.
 */
package games.my.mrgs.authentication

import games.my.mrgs.authentication.internal.AuthToken

/**
 * A signed-in user of one social network and their token.
 */
interface MRGSCredentials {
    val socialId: String
    val user: MRGSUser?
    val accessToken: AuthToken?
}
