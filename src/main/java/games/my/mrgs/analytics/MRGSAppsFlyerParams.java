/*
 * Settings the game passes to the service to turn on AppsFlyer; AnalyticsImpl.init refuses them
 * when the dev key is empty, and AppsFlyerImpl reads the two forwarding flags.
 */
package games.my.mrgs.analytics;

import games.my.mrgs.MRGSModuleParams;

/**
 * AppsFlyer settings: the dev key, and whether payments and metrics are forwarded to AppsFlyer.
 */
public final class MRGSAppsFlyerParams extends MRGSModuleParams {

    private final String devKey;
    /**
     * Both flags start false, so nothing is forwarded unless the game sets them.
     */
    private boolean forwardPayments;
    private boolean forwardMetrics;

    public MRGSAppsFlyerParams(String devKey) {
        this.devKey = devKey;
    }

    public String getDevKey() {
        return devKey;
    }

    public boolean isForwardPayments() {
        return forwardPayments;
    }

    public void setForwardPayments(boolean forwardPayments) {
        this.forwardPayments = forwardPayments;
    }

    public boolean isForwardMetrics() {
        return forwardMetrics;
    }

    public void setForwardMetrics(boolean forwardMetrics) {
        this.forwardMetrics = forwardMetrics;
    }
}
