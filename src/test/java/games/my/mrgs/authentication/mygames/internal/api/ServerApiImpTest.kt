/*
 * Runs ServerApiImp against the local SdkServer, which knows only the user u1, nicknamed Hero.
 * checkAuthentication trades a session token for the user and an access token. A token's second
 * use becomes SessionTokenAlreadyUsedException, while other server errors surface as
 * MRGSHttpException carrying the server's code and message. isSubscribed turns the server's answer
 * on whether it knows the user into a boolean.
 */
package games.my.mrgs.authentication.mygames.internal.api

import games.my.mrgs.MRGS
import games.my.mrgs.internal.MRGSHost
import games.my.mrgs.internal.api.exceptions.MRGSHttpException
import games.my.mrgs.server.SdkServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerApiImpTest {

    private val server = SdkServer(JSONObject()).apply { addUser("u1", "Hero") }
    /**
     * The API's host points at the local server's randomly chosen port.
     */
    private val api = ServerApiImp("app1", MRGSHost(server.url))

    @After
    fun stopServer() = server.close()

    @Test
    fun checkAuthenticationConfirmsASessionTokenOnce(): Unit = runBlocking {
        // The time is taken before the call so the expiry can be bounded on both sides: the server
        // grants 3600 seconds, so it must fall between before + 3600 and now + 3600.
        val before = MRGS.timeUnix()
        val credentials = api.checkAuthentication("token-1", "my.games", "u1")
        assertEquals(listOf("u1", "Hero"), listOf(credentials.user!!.userId, credentials.user!!.nick))
        val token = credentials.accessToken!!
        assertTrue(token.accessToken!!.isNotEmpty())
        assertNotEquals(token.accessToken, token.tokenSecret)
        assertTrue(token.expirationDate in before + 3600..MRGS.timeUnix() + 3600)

        // For a reused token the server answers 410, and the API raises its own exception for that
        // code instead of a plain HTTP one.
        assertThrows(SessionTokenAlreadyUsedException::class.java) {
            runBlocking { api.checkAuthentication("token-1", "my.games", "u1") }
        }
        val error = assertThrows(MRGSHttpException::class.java) {
            runBlocking { api.checkAuthentication("token-2", "my.games", "nobody") }
        }
        assertEquals(404, error.code)
        assertTrue(error.message!!.contains("unknown user nobody"))
    }

    @Test
    fun isSubscribedAnswersWhetherTheServerKnowsTheUser(): Unit = runBlocking {
        assertTrue(api.isSubscribed("u1", "en", "my.games"))
        assertFalse(api.isSubscribed("u2", "en", ""))
        // Only the first call sent a host parameter, so an empty host is left out of the query
        // entirely.
        assertEquals(listOf(true, false), server.requests.map { it.contains("host=") })
        // An empty user id gets 400 from the server, and that code reaches the caller on the
        // exception.
        val error = assertThrows(MRGSHttpException::class.java) { runBlocking { api.isSubscribed("", "en", null) } }
        assertEquals(400, error.code)
    }
}
