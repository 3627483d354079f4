package games.my.mrgs.applovin.internal

import org.json.JSONObject

/**
 * Ad details read from one JSON object.
 */
class AdInfo(data: JSONObject) {

    /**
     * The MAX Ad Unit ID.
     */
    @JvmField
    val adUnitId: String?

    /**
     * The ad format.
     */
    @JvmField
    val adFormat: String

    /**
     * The name of the third-party ad network source that fetched an ad.
     */
    @JvmField
    val networkName: String

    /**
     * The placement set by the third-party network.
     */
    @JvmField
    val networkPlacement: String?

    /**
     * The placement set by the publisher.
     */
    @JvmField
    val placement: String?

    /**
     * The time it took for a third-party ad network to fill an ad (milliseconds).
     */
    @JvmField
    val latencyMillis: Long

    /**
     * The creative ID for a given ad.
     */
    @JvmField
    val creativeId: String?

    /**
     * If an ad was filled by a DSP, this will be populated with the name of the DSP.
     */
    @JvmField
    val dspName: String?

    /**
     * Estimated revenue for this impression.
     */
    @JvmField
    val revenue: Double

    /**
     * Determine the level of accuracy of the revenue for this ad event.
     */
    @JvmField
    val revenuePrecision: String?

    /**
     * The unique ID of the DSP.
     */
    @JvmField
    val dspId: String

    /**
     * The online ad review creative ID.
     */
    @JvmField
    val adReviewCreativeId: String?

    @JvmField
    val waterfall: WaterfallInfo

    init {
        // optString returns an empty string, not null, for missing keys, so these nullable fields
        // are never null here.
        adUnitId = data.optString("adUnitId")
        adFormat = data.optString("adFormat")
        networkName = data.optString("networkName")
        networkPlacement = data.optString("networkPlacement")
        placement = data.optString("placement")
        // Missing latency reads as 0.
        latencyMillis = data.optLong("latencyMillis")
        creativeId = data.optString("creativeId")
        dspName = data.optString("dspName")
        // Revenue is 0.0 when the key is absent or not a number.
        revenue = data.optDouble("revenue", 0.0)
        revenuePrecision = data.optString("revenuePrecision")

        // not taken from the source data
        dspId = ""
        adReviewCreativeId = ""

        // getJSONObject throws if "waterfallInfo" is missing, so the whole object then fails to
        // build.
        waterfall = WaterfallInfo(data.getJSONObject("waterfallInfo"))
    }

    /**
     * Latency is printed under the label requestLatencyMillis.
     */
    override fun toString(): String {
        return "MRGSAdInfo(" +
                "adUnitId=$adUnitId, " +
                "adFormat='$adFormat', " +
                "networkName='$networkName', " +
                "networkPlacement=$networkPlacement, " +
                "placement=$placement, " +
                "requestLatencyMillis=$latencyMillis, " +
                "creativeId=$creativeId, " +
                "adReviewCreativeId=$adReviewCreativeId, " +
                "revenue=$revenue, " +
                "revenuePrecision=$revenuePrecision, " +
                "dspName=$dspName, " +
                "dspId=$dspId, " +
                "waterfall=$waterfall" +
                ")"
    }

}
