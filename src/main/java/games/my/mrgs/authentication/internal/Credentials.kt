/*
 * The mutable credentials of one social id; user and token start null and are set later.
 */
package games.my.mrgs.authentication.internal

import games.my.mrgs.authentication.MRGSCredentials
import games.my.mrgs.authentication.MRGSUser

class Credentials(override val socialId: String) : MRGSCredentials {
    override var user: MRGSUser? = null
    override var accessToken: AuthToken? = null
}
