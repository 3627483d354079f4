/*
 * Calls the MRGS backend for MY.GAMES authentication: checkAuthentication confirms a session token
 * and turns the reply into credentials, and isSubscribed asks whether a user has a profile. Both
 * run the blocking HTTP call on Dispatchers.IO and build the endpoint from the project id and
 * host. Both throw MRGSHttpException on a non-successful status and read their result from the
 * "response" object of the JSON body.
 */
package games.my.mrgs.authentication.mygames.internal.api

import android.net.Uri

import games.my.mrgs.MRGS
import games.my.mrgs.authentication.MRGSCredentials
import games.my.mrgs.authentication.internal.AuthToken
import games.my.mrgs.authentication.internal.Credentials
import games.my.mrgs.internal.MRGSHost
import games.my.mrgs.internal.api.HttpRequest
import games.my.mrgs.internal.api.MediaType
import games.my.mrgs.internal.api.exceptions.MRGSHttpException
import games.my.mrgs.internal.api.retry
import games.my.mrgs.internal.utils.getErrorMessage
import games.my.mrgs.internal.utils.makeHttpRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

internal class ServerApiImp(
    private val projectId: String,
    private val host: MRGSHost,
) : ServerApi {

    override suspend fun checkAuthentication(
        sessionToken: String,
        authHost: String,
        userId: String,
    ): MRGSCredentials {
        return withContext(Dispatchers.IO) {
            val endpoint = host.makeEndpoint(projectId, "/myGamesAuth/checkConfirm/")
            val json = JSONObject()
            json.put("sessionToken", sessionToken)
            json.put("host", authHost)
            json.putOpt("userId", userId)
            val builder = HttpRequest.Builder()
                .url(endpoint)
                .post(HttpRequest.Body.create(MediaType.APPLICATION_JSON, json.toString()))
            val request = retry(builder) { }.build()
            val response = makeHttpRequest(request)
            if (!response.isSuccessful) {
                val code = response.code()
                val errorMessage = getErrorMessage(response)
                // Status 410 gets its own exception type, so callers can tell a reused session
                // token apart from other HTTP failures.
                if (code == 410) {
                    throw SessionTokenAlreadyUsedException(errorMessage)
                } else {
                    throw MRGSHttpException(code, errorMessage)
                }
            }
            // body()!! throws NullPointerException on an empty body, and missing keys throw
            // JSONException; both propagate out of withContext to the caller.
            val responseJson = JSONObject(response.body()!!).getJSONObject("response")
            val userData = responseJson.getJSONObject("userData")
            val user = ParseUtils.parseUser(userData)

            // The refresh token is stored as the token secret. Expiry is the current Unix time
            // plus expires_in, so a reply at 1000 with expires_in 3600 expires at 4600, and a
            // missing expires_in makes the token expire at the current time.
            val accessToken = AuthToken.builder("mygames")
                .withAccessToken(responseJson.getString("accessToken"))
                .withTokenSecret(responseJson.getString("refreshToken"))
                .withExpirationDate(MRGS.timeUnix() + userData.optLong("expires_in", 0L))
                .build()
            val credentials = Credentials("mygames")
            credentials.user = user
            credentials.accessToken = accessToken
            credentials
        }
    }

    override suspend fun isSubscribed(myGameUserid: String, lang: String, authHost: String?): Boolean =
        withContext(Dispatchers.IO) {
            val endpoint = host.makeEndpoint(projectId, "/subscriptions/get/")
            val uri = Uri.parse(endpoint)
                .buildUpon()
                .appendQueryParameter("userId", myGameUserid)
                .appendQueryParameter("lang", lang)
            // The host parameter is sent only when authHost is neither null nor empty.
            if (!authHost.isNullOrEmpty()) {
                uri.appendQueryParameter("host", authHost)
            }
            val request = HttpRequest.Builder()
                .url(uri.build().toString())
                .get()
                .build()
            val response = makeHttpRequest(request)
            if (!response.isSuccessful) {
                val code = response.code()
                val errorMessage = getErrorMessage(response)
                throw MRGSHttpException(code, errorMessage)
            }
            val json = JSONObject(response.body()!!).getJSONObject("response")
            // getBoolean throws JSONException if exist_profile is absent or not boolean-like,
            // rather than returning false.
            return@withContext json.getBoolean("exist_profile")
        }

}
