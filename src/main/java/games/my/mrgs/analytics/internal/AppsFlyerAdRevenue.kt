/*
 * Logs a debug line and passes one ad revenue report, with its networks, currency and amount, to
 * the AppsFlyer SDK.
 */
package games.my.mrgs.analytics.internal

import com.appsflyer.AppsFlyerLib
import games.my.mrgs.MRGSLog

/**
 * Reports ad revenue to AppsFlyer.
 */
object AppsFlyerAdRevenue {

    fun logAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: String,
        currencyIso4217Code: String,
        revenue: Double,
        additionalParameters: Map<String, String>,
    ) {
        MRGSLog.d("MRGSAppsFlyer#logAdRevenue $monetizationNetwork $revenue $currencyIso4217Code")
        // Copies the parameters into a new map, so the caller's own map never reaches the SDK.
        AppsFlyerLib.getInstance().logAdRevenue(
            monetizationNetwork, mediationNetwork, currencyIso4217Code, revenue, HashMap<String, Any>(additionalParameters)
        )
    }
}
