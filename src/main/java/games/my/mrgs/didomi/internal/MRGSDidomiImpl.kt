/*
 * Wraps the Didomi singleton behind the MRGSDidomi API, registering an auto-reinitializer and the
 * metrics EventLogger as SDK listeners at construction. setup stores the application and
 * parameters, which onReInitialize reuses. Every query catches SDK exceptions and returns a
 * fallback (null or false) after logging. UI calls are posted to the UI thread, and
 * showPreferences first waits for SDK readiness. onStart must be called for buffered metrics to be
 * sent.
 */
package games.my.mrgs.didomi.internal

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import games.my.mrgs.MRGSLog
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.utils.MRGSThreadUtil
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import io.didomi.sdk.models.UserStatus

internal class MRGSDidomiImpl : MRGSDidomi() {

    private var applicationContext: Application? = null

    private var initializeParams: DidomiInitializeParameters? = null

    private val didomi = Didomi.getInstance()

    /**
     * Receives onReInitialize as its callback, so it reuses whatever context and parameters setup
     * last stored.
     */
    private val autoReInitializer = AutoReInitializer(didomi, this::onReInitialize)
    private val eventLogger = EventLogger(didomi)

    init {
        didomi.addEventListener(autoReInitializer)
        didomi.addEventListener(eventLogger)
    }

    fun onReInitialize() {
        try {
            // Before any setup both fields are null, so the casts throw and the catch turns that
            // into a logged skip.
            setupInternal(applicationContext as Application, initializeParams as DidomiInitializeParameters)
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi, re-initialization skipped, cause: ${e.message}")
        }
    }

    override fun setAutoReInitialize(isEnabled: Boolean) {
        MRGSLog.d("MRGSDidomi#setAutoReInitialize: $isEnabled")
        autoReInitializer.setAutoReInitializeEnabled(isEnabled)
    }

    override fun addEventListener(listener: DidomiEventListener) {
        MRGSLog.function()
        didomi.addEventListener(listener)
    }

    override fun removeEventListener(listener: DidomiEventListener) {
        MRGSLog.function()
        didomi.removeEventListener(listener)
    }

    override fun getUserStatus(): UserStatus? {
        MRGSLog.function()
        return try {
            didomi.userStatus
        }
        catch (e: Exception){
            MRGSLog.d("MRGSDidomi#getUserStatus failed, cause: $e")
            null
        }
    }

    override fun isConsentRequired(): Boolean {
        MRGSLog.function()
        return try {
            didomi.isConsentRequired
        }
        catch (e: Exception) {
            MRGSLog.d("MRGSDidomi#isConsentRequired failed, cause: $e")
            false
        }
    }

    override fun hasAcceptedAdvertising(): Boolean {
        MRGSLog.function()
        return try {
            val purposes = didomi.userStatus.purposes
            // Advertising acceptance here rests only on the cookies purpose, via
            // hasAcceptedPurpose.
            purposes.hasAcceptedPurpose(PURPOSE_COOKIES)
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi#hasAcceptedAdvertising failed, cause: $e")
            false
        }
    }

    override fun hasAcceptedPersonalizedAdvertising(): Boolean {
        MRGSLog.function()
        return try {
            val purposes = didomi.userStatus.purposes
            // All three purposes must pass. If reading the status throws, the result is false.
            hasAcceptedAdvertising()
                    && purposes.hasAcceptedPurpose(PURPOSE_CREATE_ADS_PROFILE)
                    && purposes.hasAcceptedPurpose(PURPOSE_SELECT_PERSONALIZED_ADS)
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi#hasAcceptedPersonalizedAdvertising failed, cause: $e")
            false
        }
    }

    override fun setup(context: Context, apiKey: String) {
        MRGSLog.function()
        // An empty key fails with IllegalArgumentException before any SDK call.
        require(apiKey.isNotEmpty()) { "Didomi apiKey cannot be null or empty." }
        setup(context, DidomiInitializeParameters(apiKey))
    }

    override fun setup(context: Context, params: DidomiInitializeParameters) {
        MRGSLog.function()
        // Only the first context is kept, and later setup calls reuse that Application. The params
        // are replaced each time, so reinitialization uses the latest ones.
        if (applicationContext == null) {
            applicationContext = context.applicationContext as Application
        }
        initializeParams = params
        setupInternal(applicationContext!!, params)
    }

    fun setupInternal(application: Application, params: DidomiInitializeParameters) {
        try {
            MRGSLog.d("MRGSDidomi, Starting initialization")
            // Failures are logged, not rethrown, so callers of setup and onReInitialize never see
            // an initialization error.
            didomi.initialize(application, params)
        } catch (e: Exception) {
            MRGSLog.error("MRGSDidomi, Couldn't initialize Didomi cause: ${e.message}", e)
        }
    }

    override fun showNotice(activity: FragmentActivity) {
        MRGSLog.function()
        // setupUI runs on the UI thread, and its errors are logged there rather than thrown to the
        // caller.
        MRGSThreadUtil.runOnUiThread {
            try {
                didomi.setupUI(activity)
            } catch (e: Exception) {
                MRGSLog.error("MRGSDidomi#showNotice failed, cause: ${e.message}", e)
            }
        }
    }

    override fun showPreferences(activity: FragmentActivity) {
        MRGSLog.function()
        showPreferences(activity, null)
    }

    override fun showPreferences(activity: FragmentActivity, view: Views?) {
        MRGSLog.function()
        // Waits for the SDK to be ready, then hops to the UI thread. A null view passes null to
        // Didomi.
        didomi.onSafeReady {
            MRGSThreadUtil.runOnUiThread {
                try {
                    didomi.showPreferences(activity, view?.originalView)
                } catch (e: Exception) {
                    MRGSLog.error("MRGSDidomi#showPreferences failed, cause: ${e.message}", e)
                }
            }
        }
    }

    fun onStart() {
        // Lets buffered consent metrics flush, since events before this call are only queued.
        eventLogger.onStart()
    }
}
