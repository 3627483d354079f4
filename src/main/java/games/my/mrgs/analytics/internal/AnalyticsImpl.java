/*
 * Backs MRGSAnalytics. init checks the AppsFlyer settings and sets up the wrapper, start passes
 * the activity on, and trackTotalSession keeps a session count. init must come first, since
 * trackTotalSession uses the context it stores.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.Collections;

public final class AnalyticsImpl extends MRGSAnalytics {

    private final AppsFlyerImpl appsFlyer = new AppsFlyerImpl();
    private Context context;

    /**
     * Fails without AppsFlyer params or their dev key.
     */
    boolean init(Context context, MRGServiceParams params, MRGSAppsFlyerParams afParams) {
        // Stored before the check, so it is kept even when init returns false.
        this.context = context;
        if (afParams == null || MRGSStringUtils.isEmpty(afParams.getDevKey())) {
            MRGSLog.error("MRGSAnalytics init failed, cause: no AppsFlyer dev key");
            return false;
        }
        appsFlyer.init(context, afParams);
        return true;
    }

    @Override
    public MRGSAppsFlyer getAppsFlyer() {
        return appsFlyer;
    }

    void start(Activity activity) {
        appsFlyer.start(activity);
    }

    /**
     * Counts one more session, keeps the count and reports it to AppsFlyer.
     */
    synchronized void trackTotalSession() {
        SharedPreferences prefs = context.getSharedPreferences("mrgs_analytics", Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first session is 1; a stored 4 becomes 5 and is sent as
        // count "5".
        int sessions = prefs.getInt("total_sessions", 0) + 1;
        prefs.edit().putInt("total_sessions", sessions).apply();
        appsFlyer.sendEvent("total_sessions", Collections.singletonMap("count", String.valueOf(sessions)));
    }
}
