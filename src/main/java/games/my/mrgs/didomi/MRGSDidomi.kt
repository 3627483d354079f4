/*
 * Game-facing consent API over the Didomi SDK: setup with an API key or with full parameters,
 * event listeners, consent status queries, and the notice and preferences screens. Its single
 * MRGSDidomiImpl is created on the first getInstance call.
 */
package games.my.mrgs.didomi

import android.content.Context
import androidx.fragment.app.FragmentActivity
import games.my.mrgs.didomi.internal.MRGSDidomiImpl
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import io.didomi.sdk.models.UserStatus

/**
 * The consent wrapper around Didomi.
 */
abstract class MRGSDidomi {

    /**
     * The preferences screens, by Didomi's name of each.
     */
    enum class Views(val originalView: String) {
        PURPOSES("purposes"),
        VENDORS("vendors"),
    }

    abstract fun setAutoReInitialize(isEnabled: Boolean)

    abstract fun addEventListener(listener: DidomiEventListener)

    abstract fun removeEventListener(listener: DidomiEventListener)

    /**
     * Nullable, so callers must handle a missing status.
     */
    abstract fun getUserStatus(): UserStatus?

    abstract fun isConsentRequired(): Boolean

    abstract fun hasAcceptedAdvertising(): Boolean

    abstract fun hasAcceptedPersonalizedAdvertising(): Boolean

    abstract fun setup(context: Context, apiKey: String)

    abstract fun setup(context: Context, params: DidomiInitializeParameters)

    abstract fun showNotice(activity: FragmentActivity)

    abstract fun showPreferences(activity: FragmentActivity)

    abstract fun showPreferences(activity: FragmentActivity, view: Views?)

    companion object {
        // Lazy in Kotlin's default synchronized mode, so concurrent first calls still make one
        // instance.
        private val impl: MRGSDidomi by lazy { MRGSDidomiImpl() }

        @JvmStatic
        fun getInstance(): MRGSDidomi = impl
    }
}
