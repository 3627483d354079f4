/*
 * Suspending calls to the sign-in server: confirming a session token into credentials, and
 * checking a user's subscription.
 */
package games.my.mrgs.authentication.mygames.internal.api

import games.my.mrgs.authentication.MRGSCredentials

/**
 * The MY.GAMES sign-in server.
 */
internal interface ServerApi {

    suspend fun checkAuthentication(sessionToken: String, authHost: String, userId: String): MRGSCredentials

    suspend fun isSubscribed(myGameUserid: String, lang: String, authHost: String?): Boolean
}
