/*
 * A user id and nick; toString prints, for example, MRGSUser(userId=1, nick=ann).
 */
package games.my.mrgs.authentication

class MRGSUser(val userId: String, val nick: String) {
    override fun toString(): String = "MRGSUser(userId=$userId, nick=$nick)"
}
