/*
 * Drives a full session under Robolectric: it starts a local SdkServer whose config turns on
 * afAdRevenueReporting, starts the service with AppsFlyer and Facebook auth params, then gives
 * each module one input and prints what came out. flush runs after start and again before
 * printing, because modules send through the single background executor, and their transfers reach
 * the server only once it has drained. The final prints read the AppsFlyer log tag and every
 * transfer the server received except "online".
 */
package games.my.mrgs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import games.my.mrgs.analytics.MRGSAppsFlyerParams
import games.my.mrgs.authentication.MRGSSocial
import games.my.mrgs.authentication.facebook.MRGSFacebookAuthParams
import games.my.mrgs.authentication.facebook.internal.FacebookUtils
import games.my.mrgs.authentication.facebook.internal.mobile.ui.CustomTabMainActivity
import games.my.mrgs.authentication.facebook.internal.mobile.ui.GameRequestController
import games.my.mrgs.authentication.mygames.internal.api.ServerApiImp
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.internal.MRGSHost
import games.my.mrgs.server.SdkServer
import io.didomi.sdk.Didomi
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The game's part, which the Unity game does around this SDK; the README's start command runs it.
 * It starts the SDK against the stand-in server, uses each module once and prints what came back.
 */
@RunWith(RobolectricTestRunner::class)
class GameExample {

    @Test
    fun run() {
        // use closes the server when the block ends, even when a step throws.
        SdkServer(JSONObject().put("afAdRevenueReporting", true)).use { server ->
            server.addUser("player-1", "Hero")
            val app = RuntimeEnvironment.getApplication()
            // The same app id is passed to ServerApiImp below.
            val params = MRGServiceParams("rush-arena", MRGSPlatform.ANDROID)
            params.serverUrl = server.url
            // Both flags on, so purchases and metrics are forwarded to AppsFlyer, as AnalyticsTest
            // checks.
            val appsFlyer = MRGSAppsFlyerParams("game-dev-key").apply { isForwardPayments = true; isForwardMetrics = true }
            MRGService.service(app, params, appsFlyer, MRGSFacebookAuthParams("fb-app-id"))
            // Waits for the config GET and the "online" POST, so the config enabling ad revenue
            // reporting is loaded before any revenue below.
            flush()
            // setup drives the activity through its start, so the lifecycle callbacks fire and
            // lifecycle modules get their first onAppStart.
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

            // AppLovin MAX: a revenue message, and an ad loaded, as the engine's bridge calls it.
            val revenue = Bundle().apply {
                // Same keys the AppLovin module reads in AppLovinTest; the module fills in source
                // and currency itself.
                putString("network_name", "unity"); putDouble("revenue", 0.012); putString("ad_format", "REWARDED")
            }
            // Published on the topic the module listens to; it becomes an ad_revenue transfer and,
            // with reporting on, an AppsFlyer revenue log.
            AppLovinCommunicator.getInstance(app).publish(AppLovinCommunicatorMessage(revenue, "max_revenue_events"))
            val ad = JSONObject().put("networkName", "unity").put("revenue", 0.004).put("adFormat", "INTER")
                .put("waterfallInfo", JSONObject().put("name", "default").put("networkResponseInfos", JSONArray()))
            // Reflection with isAccessible set reaches the method even if it is not public;
            // invoke(null, ...) works because it is static.
            Class.forName("games.my.mrgs.applovin.internal.AppLovinUtils").getMethod("onAdLoaded", String::class.java)
                .apply { isAccessible = true }.invoke(null, ad.toString())

            // Consent: the notice, a look at the purposes, and the player's choice.
            val consent = MRGSDidomi.getInstance()
            consent.setup(app, "didomi-api-key")
            consent.showNotice(activity)
            Didomi.getInstance().clickMoreInfo()
            Didomi.getInstance().setUserChoice(setOf("cookies", "create_ads_profile"), setOf("select_personalized_ads"))
            // Read after setUserChoice, so the printed flags show the choice just made.
            println("Consent: required=${consent.isConsentRequired()}, advertising=${consent.hasAcceptedAdvertising()}, " +
                "personalized=${consent.hasAcceptedPersonalizedAdvertising()}, ${consent.getUserStatus()}")

            // A game request to two friends, and the dialog's redirect back.
            GameRequestController.requestWithChromeTabs(activity, "fb-app-id", "Help!", "Send me a life", false,
                listOf("1001", "1002"), "com.android.chrome", object : MRGSSocial.GameRequestResultCallback {
                    // The callback prints the recipient list on success.
                    override fun onSuccess(users: List<String>) = println("Game request sent to: $users")
                    override fun onError(error: MRGSError) = println("Game request failed: $error")
                })
            // The game request started an activity; building CustomTabMainActivity from that
            // intent lets Robolectric run it.
            val dialog = Robolectric.buildActivity(CustomTabMainActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
            // The dialog activity starts the request URL in turn, and dataString is that URL.
            println("Game request dialog: " + shadowOf(dialog.get()).nextStartedActivity.dataString)
            // The redirect arrives as a new intent to the same dialog; the query carries request 7
            // and the recipients as to[0] and to[1], percent-encoded.
            dialog.newIntent(Intent(Intent.ACTION_VIEW,
                Uri.parse(FacebookUtils.getActionViewUrl(app.packageName) + "?request=7&to%5B0%5D=1001&to%5B1%5D=1002")))
            // Runs the queued main-looper tasks so the result callback has printed before the next
            // step.
            shadowOf(Looper.getMainLooper()).idle()

            // MY.GAMES sign-in.
            val api = ServerApiImp("rush-arena", MRGSHost(server.url))
            // The block returns only after the calls inside it have finished.
            runBlocking {
                val credentials = api.checkAuthentication("session-1", "my.games", "player-1")
                // !! ends the run with an exception if the server returned no access token.
                val token = credentials.accessToken!!
                println("MY.GAMES credentials: ${credentials.user}, access token ${token.accessToken}, " +
                    "expires ${token.expirationDate}; subscribed: ${api.isSubscribed("player-1", "en", "my.games")}")
            }

            // Lets the transfers queued by the steps above reach the server before printing.
            flush()
            appsFlyerLog().forEach { println("AppsFlyer got: $it") }
            // "online" is left out because every start sends it.
            server.transfers.filter { it.getString("action") != "online" }.forEach { println("Server got: $it") }
        }
    }
}
