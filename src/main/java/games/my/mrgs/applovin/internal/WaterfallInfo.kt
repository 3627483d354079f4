/*
 * Reads an ad's waterfall JSON into the waterfall, each network response and its mediated network;
 * absent fields become empty strings, 0 or false.
 */
package games.my.mrgs.applovin.internal

import org.json.JSONObject

/**
 * The mediation waterfall of one ad, read from AdInfo's "waterfallInfo".
 */
class WaterfallInfo(data: JSONObject) {

    @JvmField
    val name: String = data.optString("name")

    @JvmField
    val testName: String = data.optString("testName")

    @JvmField
    val latencyMillis: Long = data.optLong("latencyMillis")

    /**
     * Null when absent or not an array, which makes the range empty so array!! is never reached; a
     * non-object element throws JSONException.
     */
    @JvmField
    val networkResponseInfos: List<NetworkResponseInfo> = data.optJSONArray("networkResponseInfos").let { array ->
        (0 until (array?.length() ?: 0)).map { NetworkResponseInfo(array!!.getJSONObject(it)) }
    }
}

class NetworkResponseInfo(data: JSONObject) {

    @JvmField
    val adLoadState: String = data.optString("adLoadState")

    /**
     * Null when absent or not an object.
     */
    @JvmField
    val credentials: JSONObject? = data.optJSONObject("credentials")

    @JvmField
    val isBidding: Boolean = data.optBoolean("isBidding")

    @JvmField
    val latencyMillis: Long = data.optLong("latencyMillis")

    /**
     * An absent mediatedNetwork gives all-empty names instead of a null property.
     */
    @JvmField
    val mediatedNetwork: MediatedNetworkInfo = MediatedNetworkInfo(data.optJSONObject("mediatedNetwork") ?: JSONObject())
}

class MediatedNetworkInfo(data: JSONObject) {

    @JvmField
    val name: String = data.optString("name")

    @JvmField
    val adapterClassName: String = data.optString("adapterClassName")

    @JvmField
    val adapterVersion: String = data.optString("adapterVersion")

    @JvmField
    val sdkVersion: String = data.optString("sdkVersion")
}
