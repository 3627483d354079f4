// Stand-in for the Didomi consent SDK, which this build cannot have. It keeps the consent state in
// memory and shows no screen: showing the notice or the preferences raises their events, and the
// user's part (a choice in the notice, a click on "more info") is done by calling setUserChoice
// and clickMoreInfo. Listeners are called on the calling thread.
package io.didomi.sdk

import android.app.Application
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import io.didomi.sdk.models.UserStatus
import java.util.concurrent.CopyOnWriteArrayList

class DidomiInitializeParameters(val apiKey: String)

class Didomi private constructor() {

    private val listeners = CopyOnWriteArrayList<DidomiEventListener>()
    private val readyCallbacks = ArrayList<DidomiCallable>()

    @Volatile
    private var ready = false
    private var enabledPurposes: Set<String>? = null
    private var disabledPurposes: Set<String> = emptySet()

    /**
     * The API key of the last successful initialize.
     */
    var apiKey: String? = null
        private set

    @Volatile
    var isNoticeVisible = false
        private set

    val isConsentRequired: Boolean
        get() {
            checkReady()
            // This is always true here, while the real SDK decides from the user's region and the
            // notice's settings.
            return true
        }

    val userStatus: UserStatus
        get() {
            checkReady()
            val none = UserStatus.Ids(emptySet(), emptySet())
            // Vendor consents and legitimate interests are always empty here, while the real SDK
            // reports them.
            return UserStatus(
                UserStatus.Purposes(UserStatus.Ids(enabledPurposes ?: emptySet(), disabledPurposes), none),
                UserStatus.Vendors(none, none),
            )
        }

    fun addEventListener(listener: DidomiEventListener) {
        listeners.add(listener)
    }

    fun removeEventListener(listener: DidomiEventListener) {
        listeners.remove(listener)
    }

    /**
     * A blank API key fails with an error event.
     */
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        if (parameters.apiKey.isBlank()) {
            listeners.forEach { it.error(ErrorEvent("Didomi initialize failed: no API key")) }
            return
        }
        apiKey = parameters.apiKey
        ready = true
        val callbacks = synchronized(readyCallbacks) { readyCallbacks.toList().also { readyCallbacks.clear() } }
        callbacks.forEach { it.call() }
    }

    /**
     * Runs the callback once Didomi is initialized: now, or when it is.
     */
    fun onReady(callback: DidomiCallable) {
        synchronized(readyCallbacks) {
            if (!ready) {
                readyCallbacks.add(callback)
                return
            }
        }
        callback.call()
    }

    /**
     * Shows the notice once ready, when the user has made no choice yet.
     */
    fun setupUI(activity: FragmentActivity) {
        onReady {
            if (enabledPurposes == null) {
                isNoticeVisible = true
                listeners.forEach { it.showNotice(ShowNoticeEvent()) }
            }
        }
    }

    fun showPreferences(activity: FragmentActivity?, view: String?) {
        checkReady()
        listeners.forEach { it.showPreferences(ShowPreferencesEvent(view)) }
    }

    /**
     * The user clicks "more info" in the notice, which opens the preferences.
     */
    fun clickMoreInfo() {
        listeners.forEach { it.noticeClickMoreInfo(NoticeClickMoreInfoEvent()) }
        showPreferences(null, null)
    }

    /**
     * The user's choice: the purposes agreed to and those refused. It closes the notice.
     */
    fun setUserChoice(enabled: Set<String>, disabled: Set<String>) {
        checkReady()
        enabledPurposes = enabled
        disabledPurposes = disabled
        isNoticeVisible = false
        listeners.forEach { it.consentChanged(ConsentChangedEvent()) }
    }

    /**
     * This throws IllegalStateException, where the real SDK throws its own
     * DidomiNotReadyException.
     */
    private fun checkReady() = check(ready) { "Didomi is not ready" }

    companion object {
        private val instance = Didomi()

        @JvmStatic
        fun getInstance(): Didomi = instance
    }
}
