/*
 * Entry point for ad events: each call builds a JSON payload and hands it to the running service's
 * send, which posts it as a transfer on the background thread. trackAdRevenue also passes the same
 * revenue to the module implementing AppsFlyerProvider when one started. When MRGService has no
 * instance yet, both calls only log.
 */
package games.my.mrgs.tracker;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends ad events to the SDK server; ad revenue goes to AppsFlyer too.
 */
public final class Tracker {

    private static final Tracker instance = new Tracker();

    public static Tracker getInstance() {
        return instance;
    }

    public void trackAdRevenue(String network, String source, String currency, double revenue, Map<?, ?> params) {
        MRGServiceImpl service = send("ad_revenue", null, network, source, currency, revenue, params);
        // Reuses the service that send looked up; send returns it even after a JSON failure, so
        // revenue still reaches the provider then.
        AppsFlyerProvider appsFlyer = service == null ? null : service.getAppsFlyerProvider();
        if (appsFlyer != null) {
            Map<String, String> values = new HashMap<>();
            // Keys and values become strings through String.valueOf, so a null key or value
            // becomes "null".
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                values.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            appsFlyer.logAdRevenue(network, source, currency, revenue, values);
        }
    }

    public void trackAdEvent(String eventName, String network, String source, String currency, double revenue, Map<?, ?> params) {
        send("ad_event", eventName, network, source, currency, revenue, params);
    }

    private MRGServiceImpl send(String action, String eventName, String network, String source, String currency,
                                double revenue, Map<?, ?> params) {
        MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        if (service == null) {
            MRGSLog.d("MRGSTracker#" + action + " skipped, the service is not started");
            return null;
        }
        try {
            // putOpt drops a null eventName, so ad_revenue payloads have no eventName key, while
            // trackAdEvent("x", ...) adds eventName "x".
            JSONObject data = new JSONObject()
                    .putOpt("eventName", eventName)
                    .put("network", network)
                    .put("source", source)
                    .put("currency", currency)
                    .put("revenue", revenue)
                    .put("params", new JSONObject(params));
            // Only queues the POST; this returns before the server answers.
            service.send(action, data);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker#" + action + " failed, cause: " + e);
        }
        return service;
    }
}
