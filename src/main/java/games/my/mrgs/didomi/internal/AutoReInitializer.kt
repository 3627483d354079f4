/*
 * A Didomi event listener that reacts only to errors, calling the given re-initialize action under
 * the one-retry rule described on the class.
 */
package games.my.mrgs.didomi.internal

import games.my.mrgs.MRGSLog
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.EventListener

/**
 * While enabled, a Didomi error re-runs the setup once. An error of that second setup does not
 * run it again; enabling anew allows one more.
 */
internal class AutoReInitializer(didomi: Didomi, private val reInitialize: () -> Unit) : EventListener() {

    @Volatile
    private var enabled = false

    @Volatile
    private var reInitialized = false

    fun setAutoReInitializeEnabled(isEnabled: Boolean) {
        enabled = isEnabled
        reInitialized = false
    }

    /**
     * Example: after enabling, error A runs setup again and error B is ignored; disabling or
     * enabling again clears the mark.
     */
    override fun error(event: ErrorEvent) {
        if (enabled && !reInitialized) {
            reInitialized = true
            MRGSLog.d("MRGSDidomi, re-initializing after error: ${event.errorMessage}")
            reInitialize()
        }
    }
}
