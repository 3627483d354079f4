/*
 * Records what the analytics module found at init: its params, whether it is enabled, and which
 * forwarding is on.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.analytics.MRGSAppsFlyerParams;

/**
 * What the analytics module found at init.
 */
final class AnalyticsDiagnostic {

    MRGSAppsFlyerParams params;
    boolean enabled;
    boolean forwardPayments;
    boolean forwardMetrics;

    void setParams(MRGSAppsFlyerParams params) {
        this.params = params;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Nothing clears it, so once set it stays true for this object.
     */
    void forwardPaymentsEnabled() {
        forwardPayments = true;
    }

    void forwardMetricsEnabled() {
        forwardMetrics = true;
    }
}
