/*
 * Listens for MAX revenue messages on the AppLovin communicator and forwards each one to the
 * tracker as an ad revenue event. The constructor subscribes right away, so creating an instance
 * is enough to start receiving. onMessageReceived drops messages that have no data or carry
 * another topic. For the rest it copies bundle fields into a client parameter map, derives an ad
 * type from the format and reports the revenue. After each reported event it marks revenue as
 * tracked in the integration diagnostics.
 */
package games.my.mrgs.applovin.internal

import android.content.Context

import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.communicator.AppLovinCommunicatorSubscriber

import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.MapUtils
import games.my.mrgs.internal.integration.MRGSIntegrationCheck
import games.my.mrgs.tracker.Tracker

import java.util.HashMap

/**
 * Provides AppLovin Max revenue tracking.
 */
class AppLovinRevenueReceiver(context: Context) : AppLovinRegistry, AppLovinCommunicatorSubscriber {

    init {
        // Messages can arrive as soon as construction ends, and the topic subscribed here must
        // match the one checked in onMessageReceived.
        val communicator = AppLovinCommunicator.getInstance(context)
        communicator.subscribe(this, "max_revenue_events")
    }

    override fun getCommunicatorId(): String {
        return "MRGSAppLovin"
    }

    override fun onMessageReceived(message: AppLovinCommunicatorMessage?) {
        if (message == null || message.topic != "max_revenue_events" || message.messageData == null) {
            MRGSLog.d("MRGSAppLovin#onMessageReceived skipped, cause data is null.")
            return
        }

        val data = message.messageData
        val network = data.getString("network_name", "")

        // Bundle.getDouble yields 0.0 when the key is absent, so a message without revenue is
        // still tracked, with zero.
        val revenue = data.getDouble("revenue")

        val clientParams = HashMap<String, Any>()
        MapUtils.putOpt(clientParams, "id", data.getString("id", ""))
        MapUtils.putOpt(clientParams, "creative_id", data.getString("creative_id", ""))
        MapUtils.putOpt(clientParams, "max_ad_unit_id", data.getString("max_ad_unit_id", ""))
        MapUtils.putOpt(clientParams, "third_party_ad_placement_id", data.getString("third_party_ad_placement_id", ""))
        MapUtils.putOpt(clientParams, "placement", data.getString("network_placement", ""))
        MapUtils.putOpt(clientParams, "ad_format", data.getString("ad_format", ""))

        MapUtils.putOpt(clientParams, "revenue_event", data.getString("revenue_event", ""))
        MapUtils.putOpt(clientParams, "revenue_precision", data.getString("precision", ""))
        MapUtils.putOpt(clientParams, "revenue_country_code", data.getString("country_code", ""))
        MapUtils.putOpt(clientParams, "custom_sdk_network_name", data.getString("custom_sdk_network_name", ""))
        MapUtils.putOpt(clientParams, "video_view", data.getString("video_view", ""))
        MapUtils.putOpt(clientParams, "user_segment", data.getString("user_segment", ""))

        val format = data.getString("ad_format", "")
        // The format must match exactly apart from case: "rewarded" gives rewarded_video and
        // "Inter" gives interstitial, while "BANNER" or "INTERSTITIAL" fall through to other.
        var adType = "other"
        if ("REWARDED".equals(format, ignoreCase = true)) {
            adType = "rewarded_video"
        } else if ("INTER".equals(format, ignoreCase = true)) {
            adType = "interstitial"
        }

        MapUtils.putOpt(clientParams, "ad_type", adType)

        // Revenue is always reported in USD, with ApplovinMax as the source.
        Tracker.getInstance().trackAdRevenue(network, "ApplovinMax", "USD", revenue, clientParams)

        MRGSIntegrationCheck.getDiagnosticInfo(AppLovinIntegrationInfo::class.java).revenueTracked = true
    }

}
