/*
 * Drives a Facebook game request from the game's call to the browser's redirect. The game activity
 * starts CustomTabMainActivity, which in turn starts a browser intent for the apprequests dialog
 * URL. The browser's redirect to the fbconnect scheme then comes back as a new intent to that same
 * screen. The redirect's query decides what the callback gets: the chosen ids as one list, or the
 * decoded error text. Coming back without a redirect gives one cancel. The params saved with the
 * screen's state are enough to rebuild the same URL.
 */
package games.my.mrgs.authentication.facebook.internal.mobile.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import games.my.mrgs.MRGSError
import games.my.mrgs.authentication.MRGSSocial
import games.my.mrgs.authentication.facebook.MRGSFacebookAuthParams
import games.my.mrgs.server.SdkServer
import games.my.mrgs.startService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class GameRequestTest {

    private val server = SdkServer(JSONObject())
    /**
     * Successes (a list of ids) and errors (their text) share one list in call order, so a single
     * assertion checks both the result and how many times the callback ran.
     */
    private val results = ArrayList<Any>()
    private val callback = object : MRGSSocial.GameRequestResultCallback {
        override fun onSuccess(users: List<String>) {
            results.add(users)
        }

        override fun onError(error: MRGSError) {
            results.add(error.errorText)
        }
    }

    @After
    fun stopServer() = server.close()

    /**
     * Opens a game request as the game does; gives the dialog screen and the browser intent it started.
     */
    private fun open(): Pair<ActivityController<CustomTabMainActivity>, Intent> {
        startService(server, MRGSFacebookAuthParams("fb-app"))
        // A Robolectric activity stands in the game's place; the activity it starts is read back
        // through its shadow.
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        GameRequestController.requestWithChromeTabs(game, "fb-app", "Hi there", "Join", true, listOf("1", "2"),
            "com.android.chrome", callback)
        // The dialog screen is built from the exact intent the game started, so it gets whatever
        // extras the controller put on it.
        val dialog = Robolectric.buildActivity(CustomTabMainActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        return dialog to shadowOf(dialog.get()).nextStartedActivity
    }

    private fun redirect(dialog: ActivityController<CustomTabMainActivity>, query: String) {
        dialog.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("fbconnect://cct.rush.arena.td?$query")))
        // Idling the main looper runs any work that the new intent posted, so the callback has
        // already run by the time this returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun requestOpensTheDialogAndReportsTheChosenUsers() {
        val (dialog, browser) = open()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("com.android.chrome", browser.`package`)
        // The ids "1" and "2" are joined by a comma and encoded as to=1%2C2, and "Hi there"
        // becomes title=Hi+there.
        assertEquals("https://m.facebook.com/dialog/apprequests?app_id=fb-app&redirect_uri=fbconnect%3A%2F%2Fcct.rush.arena.td" +
            "&title=Hi+there&message=Join&to=1%2C2&filters=app_non_users", browser.dataString)
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("fbconnect://cct.rush.arena.td?request=9"))
        // The manifest must route the fbconnect redirect to CustomTabMainActivity; otherwise the
        // browser's answer would never reach the waiting dialog screen.
        assertEquals(CustomTabMainActivity::class.java.name,
            RuntimeEnvironment.getApplication().packageManager.resolveActivity(redirect, 0)!!.activityInfo.name)

        // to%5B0%5D decodes to to[0]. The indexed to[] parameters give the ids in order, and they
        // reach the callback as one list.
        redirect(dialog, "request=9&to%5B0%5D=1&to%5B1%5D=2")
        assertEquals(listOf(listOf("1", "2")), results)
        assertTrue(dialog.get().isFinishing)
    }

    @Test
    fun recreatedDialogRebuildsTheSameRequest() {
        val (dialog, browser) = open()
        val saved = Bundle()
        dialog.saveInstanceState(saved)
        // The bundle saved under "params" must rebuild exactly the URL that was opened, so a
        // screen recreated by the system resumes the same request.
        assertEquals(browser.dataString, GameRequestController(dialog.get(), saved.getBundle("params")!!).url)
    }

    @Test
    fun errorRedirectReportsTheDecodedMessage() {
        // The message mixes + and %20 for spaces, and both must come out as plain spaces.
        redirect(open().first, "error_code=4201&error_message=User+left%20the%20dialog")
        assertEquals(listOf("User left the dialog"), results)
    }

    @Test
    fun comingBackWithoutRedirectCancelsOnce() {
        val dialog = open().first
        // Coming back from the browser with no redirect (pause, then resume), followed by tearing
        // the screen down, must together report the cancel exactly once, never twice.
        dialog.pause().resume()
        dialog.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Canceled by user"), results)
    }
}
