/*
 * Builds a user from JSON; a missing "id" throws JSONException, and a missing "nick" becomes
 * empty.
 */
package games.my.mrgs.authentication.mygames.internal.api

import games.my.mrgs.authentication.MRGSUser
import org.json.JSONObject

internal object ParseUtils {

    fun parseUser(userData: JSONObject): MRGSUser = MRGSUser(userData.getString("id"), userData.optString("nick"))
}
