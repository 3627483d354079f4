/*
 * Checks the AppLovin module's two inputs: revenue messages on the max_revenue_events topic of
 * AppLovinCommunicator become ad_revenue transfers, and ad-loaded JSON passed to
 * AppLovinUtils.onAdLoaded becomes an ad_event. It also checks the flags in
 * AppLovinIntegrationInfo, which MRGSIntegrationCheck hands out as one cached object per class, so
 * the test reads the same instance the module updates.
 */
package games.my.mrgs.applovin.internal

import android.os.Bundle
import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import games.my.mrgs.flush
import games.my.mrgs.internal.integration.MRGSIntegrationCheck
import games.my.mrgs.received
import games.my.mrgs.server.SdkServer
import games.my.mrgs.startService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppLovinTest {

    private val server = SdkServer(JSONObject())
    private val info = MRGSIntegrationCheck.getDiagnosticInfo(AppLovinIntegrationInfo::class.java)

    @After
    fun stopServer() = server.close()

    /**
     * Publishes, then flushes, so any transfer the module queued has reached the server before
     * asserting.
     */
    private fun publish(topic: String, data: Bundle?) {
        AppLovinCommunicator.getInstance(RuntimeEnvironment.getApplication()).publish(AppLovinCommunicatorMessage(data, topic))
        flush()
    }

    @Test
    fun revenueMessagesBecomeAdRevenue() {
        startService(server)
        // Input format to expected ad_type: an upper-case and a lower-case key both map, and an
        // unlisted format like banner becomes other.
        val formats = mapOf("REWARDED" to "rewarded_video", "inter" to "interstitial", "banner" to "other")
        fun message(format: String) = Bundle().apply {
            putString("network_name", "unity")
            putDouble("revenue", 0.25)
            putString("ad_format", format)
            putString("network_placement", "p1")
            putString("precision", "exact")
        }
        // A message on another topic and a null bundle are both ignored, leaving revenueTracked
        // false.
        publish("other_topic", message("inter"))
        publish("max_revenue_events", null)
        assertTrue(server.received("ad_revenue").isEmpty())
        assertFalse(info.revenueTracked)

        // mapOf keeps insertion order, so the received list follows the same order.
        formats.keys.forEach { publish("max_revenue_events", message(it)) }
        val tracked = server.received("ad_revenue")
        assertEquals(formats.values.toList(), tracked.map { it.getJSONObject("params").getString("ad_type") })
        val first = tracked.first()
        // The message has no source or currency; the module fills in ApplovinMax and USD.
        assertEquals(listOf("unity", "ApplovinMax", "USD", 0.25),
            listOf(first.get("network"), first.get("source"), first.get("currency"), first.get("revenue")))
        val params = first.getJSONObject("params")
        // network_placement and precision come out renamed as placement and revenue_precision.
        assertEquals(listOf("p1", "exact"), listOf(params.getString("placement"), params.getString("revenue_precision")))
        assertTrue(info.revenueTracked)
    }

    @Test
    fun adLoadedFromTheGameIsTrackedOnceTheModuleStarted() {
        val ad = JSONObject().put("networkName", "unity").put("revenue", 0.1).put("adFormat", "REWARDED")
            .put("waterfallInfo", JSONObject().put("name", "default").put("networkResponseInfos", JSONArray().put(
                JSONObject().put("adLoadState", "LOADED").put("mediatedNetwork", JSONObject().put("name", "Unity")))))
        // Before the service starts, onAdLoaded tracks nothing.
        AppLovinUtils.onAdLoaded(ad.toString())
        assertFalse(info.adLoadedTracked)

        startService(server)
        // A full ad and an empty object; only one ad_event arrives, so the empty one is dropped.
        AppLovinUtils.onAdLoaded(ad.toString())
        AppLovinUtils.onAdLoaded("{}")
        flush()
        val event = server.received("ad_event").single()
        assertEquals(listOf("mrgs_ad_loaded_revenue_event", "unity", "ApplovinMax", 0.1),
            listOf(event.get("eventName"), event.get("network"), event.get("source"), event.get("revenue")))
        val params = event.getJSONObject("params")
        assertEquals("rewarded_video", params.getString("ad_type"))
        // waterfall is sent as a JSON string with snake_case keys: networkResponseInfos becomes
        // network_response_infos and mediatedNetwork becomes mediated_network.
        val waterfall = JSONObject(params.getString("waterfall"))
        assertEquals("Unity", waterfall.getJSONArray("network_response_infos").getJSONObject(0)
            .getJSONObject("mediated_network").getString("name"))
        assertTrue(info.adLoadedTracked)
    }
}
