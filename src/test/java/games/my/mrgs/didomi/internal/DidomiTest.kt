/*
 * Drives the MRGSDidomi wrapper over the in-memory Didomi singleton. The steps cover queries
 * before setup, then setup and showing the notice and preferences through the wrapper, then
 * consent changes turned into metrics for the SDK server, then the re-run of a failed setup.
 * Consent state and logged events carry over from one step to the next, so step 3's first metrics
 * come from what happened in step 2. Listener events are recorded as strings, so one assertion
 * checks both their order and the thread they arrived on.
 */
package games.my.mrgs.didomi.internal

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.flush
import games.my.mrgs.received
import games.my.mrgs.server.SdkServer
import games.my.mrgs.startService
import games.my.mrgs.utils.MRGSThreadUtil
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Didomi and the wrapper are singletons, so the steps run in order: before setup, setup, then the
 * service's start.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DidomiTest {

    /**
     * Both are process-wide instances, so each new test instance sees whatever the earlier steps
     * left in them.
     */
    private val wrapper = MRGSDidomi.getInstance()
    private val didomi = Didomi.getInstance()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance per method, so this list starts empty in every step; that
     * is why step 4 sees only its own errors.
     */
    private val events = ArrayList<String>()
    private val listener = object : DidomiEventListener {
        override fun showNotice(event: ShowNoticeEvent) {
            // Records whether the notice arrived on the main looper, because step 2 triggers it
            // from a background executor.
            events.add("notice, on the UI thread: " + (Looper.myLooper() == Looper.getMainLooper()))
        }

        override fun showPreferences(event: ShowPreferencesEvent) {
            events.add("preferences " + event.view)
        }

        override fun error(event: ErrorEvent) {
            events.add("error")
        }
    }

    @Test
    fun step1_consentQueriesGiveNothingBeforeSetup() {
        // Before setup the wrapper answers null and false itself, while Didomi's own queries would
        // fail its not-ready check.
        assertNull(wrapper.getUserStatus())
        assertFalse(wrapper.isConsentRequired())
        assertFalse(wrapper.hasAcceptedAdvertising())
    }

    @Test
    fun step2_setupShowsTheNoticeOnTheUiThreadAndThePreferencesAtTheirView() {
        // The wrapper throws for an empty key, whereas Didomi would only raise an error event for
        // a blank one.
        assertThrows(IllegalArgumentException::class.java) { wrapper.setup(app, "") }
        wrapper.setup(app, "api-key")
        assertEquals("api-key", didomi.apiKey)
        wrapper.addEventListener(listener)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // showNotice is called from the SDK's executor and waited for. The recorded event still
        // says main thread, so the wrapper posts the call to the UI thread, and idling the looper
        // runs that post.
        MRGSThreadUtil.getExecutor().submit { wrapper.showNotice(activity) }.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(didomi.isNoticeVisible)
        wrapper.showPreferences(activity, MRGSDidomi.Views.VENDORS)
        shadowOf(Looper.getMainLooper()).idle()
        // With the listener removed before the second showPreferences, only the VENDORS view is
        // recorded, and its event carries the view as "vendors".
        wrapper.removeEventListener(listener)
        wrapper.showPreferences(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("notice, on the UI thread: true", "preferences vendors"), events)
    }

    @Test
    fun step3_consentEventsBecomeMetricsOnceTheServiceStarted() {
        // The notice of step 2 was logged before the service started.
        didomi.setUserChoice(setOf(PURPOSE_COOKIES), setOf(PURPOSE_CREATE_ADS_PROFILE, PURPOSE_SELECT_PERSONALIZED_ADS))
        assertTrue(wrapper.isConsentRequired())
        assertEquals(setOf(PURPOSE_COOKIES), wrapper.getUserStatus()!!.purposes.consent.enabled)
        // Agreeing to cookies while refusing both ad purposes counts as advertising accepted but
        // personalized advertising refused.
        assertTrue(wrapper.hasAcceptedAdvertising())
        assertFalse(wrapper.hasAcceptedPersonalizedAdvertising())

        SdkServer(JSONObject()).use { server ->
            startService(server)
            flush()
            // The events logged before the service started are sent as four metrics once it
            // starts.
            assertEquals(listOf(0, 1, 4, 6), server.received("metric").map { it.getInt("value") })

            didomi.setUserChoice(setOf(PURPOSE_COOKIES, PURPOSE_CREATE_ADS_PROFILE, PURPOSE_SELECT_PERSONALIZED_ADS), emptySet())
            didomi.setUserChoice(emptySet(), setOf(PURPOSE_COOKIES))
            flush()
            val metrics = server.received("metric")
            assertTrue(metrics.all { it.getInt("metricId") == -20 })
            // Every metric uses id -20. The two choices made after the start add seven values
            // after the first four, so a single choice can yield several metrics.
            assertEquals(listOf(1, 2, 6, 7, 8, 1, 3), metrics.drop(4).map { it.getInt("value") })
        }
    }

    @Test
    fun step4_autoReInitializeRerunsAFailedSetupOnceWhenEnabled() {
        wrapper.addEventListener(listener)
        // A key of one space passes the wrapper and reaches Didomi, whose initialize fails and
        // raises one error event.
        wrapper.setup(app, DidomiInitializeParameters(" "))
        assertEquals(listOf("error"), events)
        wrapper.setAutoReInitialize(true)
        // With auto re-initialize on, the failed setup is run once more, so this call adds two
        // error events, three in all.
        wrapper.setup(app, DidomiInitializeParameters(" "))
        assertEquals(listOf("error", "error", "error"), events)
    }
}
