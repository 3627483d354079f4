/*
 * Holds the registry delegate that ad load callbacks consult. It starts as a no-op, and onAdLoaded
 * reports loaded-ad revenue only after setDelegate has received an AppLovinRevenueReceiver.
 */
package games.my.mrgs.applovin.internal

import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.integration.MRGSIntegrationCheck
import games.my.mrgs.tracker.Tracker

class RevenueListenerHolder : AppLovinRegistry {

    private var delegate: AppLovinRegistry = NoOpRevenueListener()

    fun setDelegate(base: AppLovinRegistry) {
        delegate = base
    }

    override fun onAdLoaded(ad: AdInfo) {
        if (delegate is AppLovinRevenueReceiver) {
            // Any failure while converting or tracking the ad is logged and swallowed, so the
            // diagnostic flag stays unset for that ad.
            try {
                Tracker.getInstance().trackAdEvent(
                    "mrgs_ad_loaded_revenue_event",
                    ad.networkName,
                    "ApplovinMax",
                    "USD",
                    ad.revenue,
                    AppLovinUtils.toMap(ad)
                )
                MRGSIntegrationCheck.getDiagnosticInfo(AppLovinIntegrationInfo::class.java).adLoadedTracked = true
            } catch (t: Throwable) {
                MRGSLog.error("MRGSAppLovin#onAdLoad failed, cause: ", t)
            }
        }
    }

}
