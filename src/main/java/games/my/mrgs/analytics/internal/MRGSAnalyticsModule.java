/*
 * Connects the analytics SDK to the service lifecycle and exposes its AppsFlyer object to other
 * modules. init finds the AppsFlyer params, initializes the shared MRGSAnalytics singleton,
 * records the outcome in diagnostics and, on success, registers transfer-manager delegates for
 * payment forwarding and online session tracking. The lifecycle callbacks start analytics and
 * count sessions. The AppsFlyerProvider methods reach AppsFlyer through the same singleton, and
 * metric events are forwarded only while the forward-metrics flag is on.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;
import games.my.mrgs.internal.config.MRGSConfig;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class MRGSAnalyticsModule extends MRGSLifecycleModule implements AppsFlyerProvider {

    @Override
    public boolean init(MRGService service, MRGServiceParams params,
                        Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> parameters,
                        Map<String, JSONObject> responseData) {
        AnalyticsDiagnostic diagnosticInfo = MRGSIntegrationCheck.getDiagnosticInfo(AnalyticsDiagnostic.class);
        MRGSAppsFlyerParams afParams = AppsFlyerUtils.findParams(parameters, responseData);
        // Params are recorded before init runs, so diagnostics show them even when init fails.
        diagnosticInfo.setParams(afParams);
        MRGServiceImpl impl = (MRGServiceImpl) service;
        Context context = impl.getContext();
        AnalyticsImpl analytics = (AnalyticsImpl) MRGSAnalytics.getInstance();
        boolean initResult = analytics.init(context, params, afParams);
        // The diagnostic enabled flag mirrors the init result exactly.
        diagnosticInfo.setEnabled(initResult);
        AppsFlyerImpl appsFlyer = (AppsFlyerImpl) analytics.getAppsFlyer();
        // Payment delegates are registered only after a successful init with payment forwarding
        // on. The two PaymentCheckHandler registrations differ only in the store label they are
        // given.
        if (initResult && appsFlyer.isForwardPaymentsEnabled()) {
            diagnosticInfo.forwardPaymentsEnabled();
            impl.registerTransferManagerDelegate("BankCheckReceipt", new BillingCheckHandler());
            impl.registerTransferManagerDelegate("payments_android_add", new PaymentCheckHandler("google"));
            impl.registerTransferManagerDelegate("payments_catappult_add", new PaymentCheckHandler("catappult"));
        }
        // This only records the flag in diagnostics. The dispatch methods re-read it on every call
        // rather than relying on this check.
        if (initResult && isForwardMetricsEnabled()) {
            diagnosticInfo.forwardMetricsEnabled();
        }
        if (initResult) {
            // Each "online" transfer event counts a total session, the same action onStart takes.
            impl.registerTransferManagerDelegate("online", new OnlineActionListener() {
                @Override
                public void onOnline() {
                    AnalyticsImpl instance = (AnalyticsImpl) MRGSAnalytics.getInstance();
                    instance.trackTotalSession();
                }
            });
        }
        return initResult;
    }

    @Override
    public String getName() {
        return MRGSModules.ANALYTICS.moduleName;
    }

    @Override
    public String getVersion() {
        return "6.27.0";
    }

    @Override
    public String getBuild() {
        return "11422";
    }

    @Override
    public String getVersionString() {
        return getVersion() + ":" + getBuild();
    }

    @Override
    public void onAppStart(Activity activity) {
        AnalyticsImpl instance = (AnalyticsImpl) MRGSAnalytics.getInstance();
        // onAppStart passes the activity to start(), while onStart only counts a session, once for
        // every activity start.
        instance.start(activity);
    }

    @Override
    public void onStart(Activity activity) {
        AnalyticsImpl instance = (AnalyticsImpl) MRGSAnalytics.getInstance();
        instance.trackTotalSession();
    }

    @Override
    public String getAppsFlyerId() {
        AnalyticsImpl analytics = (AnalyticsImpl) MRGSAnalytics.getInstance();
        AppsFlyerImpl af = (AppsFlyerImpl) analytics.getAppsFlyer();
        return af.getAppsFlyerId();
    }

    @Override
    public void setCustomerUserId(String id) {
        AnalyticsImpl analytics = (AnalyticsImpl) MRGSAnalytics.getInstance();
        AppsFlyerImpl af = (AppsFlyerImpl) analytics.getAppsFlyer();
        af.setCustomerUserId(id);
    }

    @Override
    public void dispatchMetricEvent(int metricId, int value, int level, int objectId) {
        // When forwarding is off the event is dropped with a debug log and is not queued for
        // later.
        if (!isForwardMetricsEnabled()) {
            MRGSLog.d("Forward Metrics is disabled" +
                    " couldn't send metric with id: " + metricId);
            return;
        }

        // These keys must match the ones processMetricAction reads. The int arguments are boxed,
        // so metricId comes back as an Integer.
        MRGSMap map = new MRGSMap();
        map.put("metricId", metricId);
        map.put("value", value);
        map.put("level", level);
        map.put("objectId", objectId);
        processMetricAction(map);
    }

    @Override
    public void dispatchMetricEvent(String metricCode, int value, int level, int objectId) {
        if (!isForwardMetricsEnabled()) {
            MRGSLog.d("Forward Metrics is disabled" +
                    " couldn't send metric with metric code: " + metricCode);
            return;
        }

        MRGSMap map = new MRGSMap();
        map.put("metricCode", metricCode);
        map.put("value", value);
        map.put("level", level);
        map.put("objectId", objectId);
        processMetricAction(map);
    }

    private boolean isForwardMetricsEnabled() {
        AnalyticsImpl analytics = (AnalyticsImpl) MRGSAnalytics.getInstance();
        AppsFlyerImpl af = (AppsFlyerImpl) analytics.getAppsFlyer();
        return af.isForwardMetricsEnabled();
    }

    @Override
    public void logAdRevenue(String monetizationNetwork,
                             String mediationNetwork,
                             String currencyIso4217Code,
                             double revenue,
                             Map<String, String> additionalParameters) {
        // Ad revenue is sent only when a remote config has been received and enables it. With no
        // config yet, the call is silently dropped.
        MRGSConfig config = MRGSRemoteConfig.getInstance().getLatestConfig();
        if (config != null && config.isAfAdRevenueReportingEnabled()) {
            AppsFlyerAdRevenue.INSTANCE.logAdRevenue(monetizationNetwork,
                    mediationNetwork,
                    currencyIso4217Code,
                    revenue,
                    additionalParameters);
        }
    }

    private void processMetricAction(MRGSMap map) {
        MRGSAnalytics instance = MRGSAnalytics.getInstance();
        String eventName = null;
        // A numeric id takes precedence over a code, and a negative id drops the event without a
        // log. For example, metricId 42 becomes event name "42". metricCode is used only when no
        // id was put in the map, and if both are absent the event is logged and skipped.
        Integer metricId = (Integer) map.get("metricId");
        if (metricId != null && metricId < 0) {
            return;
        }

        if (metricId != null) {
            eventName = String.valueOf(metricId);
        }
        if (eventName == null) {
            eventName = (String) map.get("metricCode");
        }
        if (eventName == null) {
            MRGSLog.vp("MRGSAnalytics cannot send addMetric, cause eventName is null");
        } else {
            // Every value is converted with String.valueOf, so value 5 is sent as "5". level is
            // sent twice, under "level" and "af_level".
            Map<String, String> params = new HashMap<>(4);
            params.put("value", String.valueOf(map.get("value")));
            params.put("level", String.valueOf(map.get("level")));
            params.put("af_level", String.valueOf(map.get("level")));
            params.put("objectId", String.valueOf(map.get("objectId")));
            instance.getAppsFlyer().sendEvent(eventName, params);
        }
    }

}
