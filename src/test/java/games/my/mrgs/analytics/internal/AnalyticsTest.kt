/*
 * Checks the analytics module through what it does outside: lines written under the AppsFlyer log
 * tag and transfers the server receives. Each test starts the service with chosen forwarding
 * flags, drives it through the provider, MRGSMetrics, Tracker or raw transfers, and flushes before
 * asserting. Several tests start a second service within the same test to show the same input is
 * ignored when a flag is off.
 */
package games.my.mrgs.analytics.internal

import android.app.Activity
import games.my.mrgs.MRGSMetrics
import games.my.mrgs.analytics.MRGSAppsFlyerParams
import games.my.mrgs.appsFlyerLog
import games.my.mrgs.flush
import games.my.mrgs.received
import games.my.mrgs.server.SdkServer
import games.my.mrgs.startService
import games.my.mrgs.tracker.Tracker
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    /**
     * Empty config, so afAdRevenueReporting stays false unless a test uses its own server.
     */
    private val server = SdkServer(JSONObject())

    @After
    fun stopServer() = server.close()

    private fun params(payments: Boolean = false, metrics: Boolean = false) =
        MRGSAppsFlyerParams("dev-key").apply { isForwardPayments = payments; isForwardMetrics = metrics }

    /**
     * Matches lines like "logEvent total_sessions {count=1}"; the trailing space stops "4" from
     * matching "42".
     */
    private fun events(name: String) = appsFlyerLog().filter { it.startsWith("logEvent $name ") }

    @Test
    fun startInitialisesAnalyticsOnlyWithAppsFlyerParams() {
        // With MRGSAppsFlyerParams the module's init succeeds, so the service finds it as a
        // provider.
        assertNotNull(startService(server, params()).appsFlyerProvider)
        assertTrue(appsFlyerLog().contains("init dev-key"))

        ShadowLog.clear()
        // Without those params the analytics module is not kept, so there is no provider.
        assertNull(startService(server).appsFlyerProvider)
        // The server answered "online", but no delegate counts it.
        assertEquals(2, server.received("online").size)
        // The log was cleared just before, so empty means the second start made no AppsFlyer
        // calls.
        assertEquals(emptyList<String>(), appsFlyerLog())
    }

    @Test
    fun activityStartsAndOnlineAnswersCountSessions() {
        startService(server, params())
        // Two activities started one after another; AppsFlyer's start must still be logged just
        // once.
        Robolectric.buildActivity(Activity::class.java).setup()
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(1, appsFlyerLog().count { it.startsWith("start ") })
        assertEquals(listOf("{count=1}", "{count=2}", "{count=3}"),
            events("total_sessions").map { it.substringAfter("total_sessions ") })
    }

    @Test
    fun metricsReachAppsFlyerOnlyWhenForwarded() {
        val provider = startService(server, params(metrics = true)).appsFlyerProvider!!
        // Metric id and value; level and objectId are not given here.
        MRGSMetrics.addMetric(42, 3)
        MRGSMetrics.addMetric(-5, 1)
        provider.dispatchMetricEvent("level_up", 2, 7, 9)
        flush()
        assertEquals(2, server.received("metric").size)
        val metric = events("42").single()
        // Forwarded addMetric values carry level and objectId as 0.
        listOf("value=3", "level=0", "af_level=0", "objectId=0").forEach { assertTrue(metric, metric.contains(it)) }
        // The negative id must not reach AppsFlyer.
        assertTrue(events("-5").isEmpty())
        listOf("value=2", "level=7", "af_level=7", "objectId=9").forEach { assertTrue(events("level_up").single().contains(it)) }

        ShadowLog.clear()
        // A fresh start without isForwardMetrics: the same metric then leaves no AppsFlyer event.
        startService(server, params())
        MRGSMetrics.addMetric(42, 3)
        assertTrue(events("42").isEmpty())
    }

    @Test
    fun adRevenueReachesAppsFlyerOnlyWhenTheConfigEnablesIt() {
        startService(server, params())
        Tracker.getInstance().trackAdRevenue("unity", "ApplovinMax", "USD", 0.5, mapOf("ad_type" to "other"))
        // The default server's config leaves afAdRevenueReporting off, so no revenue is forwarded.
        assertTrue(appsFlyerLog().none { it.startsWith("logAdRevenue") })

        // startService flushes, so this server's enabling config is loaded before the revenue is
        // tracked.
        SdkServer(JSONObject().put("afAdRevenueReporting", true)).use { enabled ->
            startService(enabled, params())
            Tracker.getInstance().trackAdRevenue("unity", "ApplovinMax", "USD", 0.5, mapOf("ad_type" to "other"))
            flush()
            // Log line order: network, source, revenue, currency, then the params map.
            assertTrue(appsFlyerLog().contains("logAdRevenue unity ApplovinMax 0.5 USD {ad_type=other}"))
            assertEquals("unity", enabled.received("ad_revenue").single().getString("network"))
        }
    }

    @Test
    fun paymentCheckAnswersBecomePurchasesOnlyWhenForwarded() {
        val purchase = JSONObject().put("sku", "gems").put("price", 1.99).put("currency", "USD")
        val actions = listOf("BankCheckReceipt", "payments_android_add", "payments_catappult_add")
        var service = startService(server, params(payments = true))
        // Sent straight through the service; the answers come back under the same actions, where
        // the module's delegates turn them into purchases.
        actions.forEach { service.send(it, purchase) }
        flush()
        val purchases = events("af_purchase")
        // The first two actions give store google, the catappult action gives catappult.
        assertEquals(listOf("google", "google", "catappult"), purchases.map { Regex("store=(\\w+)").find(it)!!.groupValues[1] })
        assertTrue(purchases.all { it.contains("af_revenue=1.99") && it.contains("af_content_id=gems") })

        ShadowLog.clear()
        service = startService(server, params())
        actions.forEach { service.send(it, purchase) }
        flush()
        assertTrue(events("af_purchase").isEmpty())
    }

    @Test
    fun appsFlyerIdAndCustomerUserIdGoThroughTheProvider() {
        val provider = startService(server, params()).appsFlyerProvider!!
        // Read twice to show the id stays the same.
        val id = provider.appsFlyerId
        assertTrue(id.isNotEmpty())
        assertEquals(id, provider.appsFlyerId)
        provider.setCustomerUserId("user-7")
        assertTrue(appsFlyerLog().contains("setCustomerUserId user-7"))
    }
}
