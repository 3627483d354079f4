/*
 * Wraps the AppsFlyer SDK singleton. init stores the context and params and starts the SDK with
 * the dev key; later calls use that context, and the forwarding checks read those params, so init
 * comes first.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;

import java.util.HashMap;
import java.util.Map;

final class AppsFlyerImpl implements MRGSAppsFlyer {

    private Context context;
    private MRGSAppsFlyerParams params;

    void init(Context context, MRGSAppsFlyerParams params) {
        this.context = context;
        this.params = params;
        AppsFlyerLib.getInstance().init(params.getDevKey(), context);
    }

    void start(Activity activity) {
        AppsFlyerLib.getInstance().start(activity);
    }

    boolean isForwardPaymentsEnabled() {
        // False before init, so nothing is forwarded until params are set.
        return params != null && params.isForwardPayments();
    }

    boolean isForwardMetricsEnabled() {
        return params != null && params.isForwardMetrics();
    }

    String getAppsFlyerId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    void setCustomerUserId(String id) {
        AppsFlyerLib.getInstance().setCustomerUserId(id);
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> params) {
        // Copied into a new map of Object values, the type logEvent takes; a null map throws
        // NullPointerException.
        AppsFlyerLib.getInstance().logEvent(context, eventName, new HashMap<String, Object>(params));
    }

    void logPurchase(String store, String sku, double price, String currency) {
        // For ("google", "gem", 0.99, "USD") this sends af_purchase with af_content_id gem,
        // af_revenue 0.99, af_currency USD and store google.
        Map<String, Object> values = new HashMap<>();
        values.put("af_content_id", sku);
        values.put("af_revenue", price);
        values.put("af_currency", currency);
        values.put("store", store);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", values);
    }
}
