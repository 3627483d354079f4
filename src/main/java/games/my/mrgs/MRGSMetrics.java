/*
 * Reports a numeric metric by id to the running service and to AppsFlyer.
 */
package games.my.mrgs;

import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class MRGSMetrics {

    /**
     * Sends the metric to the SDK server and hands it to the AppsFlyer module, when there is one.
     */
    public static void addMetric(int metricId, int value) {
        MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        // Null until MRGService.service has run, so a metric added before start is dropped with a
        // debug log.
        if (service == null) {
            MRGSLog.d("MRGSMetrics#addMetric skipped, the service is not started");
            return;
        }
        try {
            service.send("metric", new JSONObject().put("metricId", metricId).put("value", value));
        } catch (JSONException e) {
            MRGSLog.error("MRGSMetrics#addMetric failed, cause: " + e);
        }
        // Runs even when building the JSON failed, so AppsFlyer can still get a metric the server
        // did not.
        AppsFlyerProvider appsFlyer = service.getAppsFlyerProvider();
        if (appsFlyer != null) {
            appsFlyer.dispatchMetricEvent(metricId, value, 0, 0);
        }
    }
}
