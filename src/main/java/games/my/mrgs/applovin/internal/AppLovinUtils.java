package games.my.mrgs.applovin.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that turn ad info into flat string maps.
 */
final class AppLovinUtils {

    /**
     * Every map value is a string. The waterfall is built as nested JSON and stored as one
     * serialized entry, and building it can throw JSONException.
     */
    public static HashMap<String, String> toMap(AdInfo adInfo) throws JSONException {
        HashMap<String, String> data = new HashMap<>();

        // Ad Unit identifier
        MapUtils.putOpt(data, "ad_unit_id", adInfo.adUnitId);
        // Ad format
        MapUtils.putOpt(data, "ad_format", adInfo.adFormat);
        // Name of the mediated network
        MapUtils.putOpt(data, "network_name", adInfo.networkName);
        // Placement associated with the mediated network
        MapUtils.putOpt(data, "network_placement", adInfo.networkPlacement);
        // the placement of the ad request
        MapUtils.putOpt(data, "placement", adInfo.placement);
        // Amount of time in millis between ad request and response
        MapUtils.putOpt(data, "request_latency_millis", String.valueOf(adInfo.latencyMillis));
        // Creative identifier
        MapUtils.putOpt(data, "creative_id", adInfo.creativeId);
        // Ad Review creative identifier
        MapUtils.putOpt(data, "ad_review_creative_id", adInfo.adReviewCreativeId);
        // Revenue of the ad
        MapUtils.putOpt(data, "revenue", String.valueOf(adInfo.revenue));
        // Revenue precision
        MapUtils.putOpt(data, "revenue_precision", String.valueOf(adInfo.revenuePrecision));
        // Name of the DSP that the ad came from
        MapUtils.putOpt(data, "dsp_name", String.valueOf(adInfo.dspName));
        // DSP identifier
        MapUtils.putOpt(data, "dsp_id", String.valueOf(adInfo.dspId));
        // Ad type derived from the ad format: 'rewarded_video', 'interstitial' or 'other'

        String adType = "other";
        // Matching ignores case. Any other format, including null, maps to "other".
        if ("REWARDED".equalsIgnoreCase(adInfo.adFormat)) {
            adType = "rewarded_video";
        } else if ("INTER".equalsIgnoreCase(adInfo.adFormat)) {
            adType = "interstitial";
        }
        MapUtils.putOpt(data, "ad_type", adType);

        // Waterfall info
        WaterfallInfo wi = adInfo.waterfall;
        JSONObject jw = new JSONObject();

        jw.putOpt("name", wi.name);
        jw.putOpt("test_name", wi.testName);
        jw.putOpt("latency_millis", String.valueOf(wi.latencyMillis));

        JSONArray jrs = new JSONArray();
        for (NetworkResponseInfo r : wi.networkResponseInfos) {
            JSONObject jr = new JSONObject();
            jr.putOpt("ad_load_state", r.adLoadState);
            jr.putOpt("credentials", r.credentials);
            jr.putOpt("is_bidding", r.isBidding);
            jr.putOpt("latency_millis", r.latencyMillis);

            JSONObject jm = new JSONObject();
            MediatedNetworkInfo mn = r.mediatedNetwork;
            jm.putOpt("name", mn.name);
            jm.putOpt("adapter_class_name", mn.adapterClassName);
            jm.putOpt("adapter_version", mn.adapterVersion);
            jm.putOpt("sdk_version", mn.sdkVersion);

            jr.putOpt("mediated_network", jm);

            jrs.put(jr);
        }

        jw.putOpt("network_response_infos", jrs);

        MapUtils.putOpt(data, "waterfall", jw.toString());

        return data;
    }

    /**
     * Parses the JSON and hands the result to the registered listener. Any failure, whether bad
     * JSON or an exception in the listener, is only logged and never reaches the caller.
     */
    public static void onAdLoaded(String jsonStr) {
        try {
            AdInfo adInfo = new AdInfo(new JSONObject(jsonStr));
            AppLovinComponents.onAdLoadedListener.getValue().onAdLoaded(adInfo);
        } catch (Throwable th) {
            MRGSLog.error("MRGSAppLovinUnity#onAdLoad failed, cause: " + th);
        }
    }
}
