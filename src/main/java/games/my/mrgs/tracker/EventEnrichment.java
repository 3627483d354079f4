/*
 * Adds device, user, session, app and SDK details plus a timestamp to a tracker event's JSON
 * object, then passes that same object to a callback. All of this runs inside the callback that
 * delivers the OpenUDID, so the consumer is reached only after that ID arrives. A JSONException on
 * any write is logged, and the consumer is then not called.
 */
package games.my.mrgs.tracker;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGSApplicationImpl;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.mygames.MyGamesUtils;
import games.my.mrgs.internal.utils.DeviceUtils;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

final class EventEnrichment {
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_APP_BUILD = "appBuild";
    private static final String KEY_EVENT_TIME = "eventTime";
    private static final String KEY_SYSTEM_VERSION = "systemVersion";
    private static final String KEY_MRGS_SDK_VERSION = "mrgsSDKVersion";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_MY_GAMES_USER_ID = "mygamesUserId";
    private static final String KEY_IDFA = "idfa";
    private static final String KEY_IDFV = "idfv";
    private static final String KEY_SESSION_ID = "sessionId";

    /**
     * The caller's object is changed in place and handed back, not copied. Existing keys with
     * these names are overwritten, and with org.json a null value passed to put removes that key
     * instead of storing it.
     */
    public static void enrich(final JSONObject object, final Consumer<JSONObject> consumer) {
        MRGSDevice.getInstance().getOpenUDID(openUdid -> {
            try {
                object.put(KEY_DEVICE_ID, openUdid);
                object.put(KEY_SESSION_ID, ((MRGSApplicationImpl) MRGSApplication.getInstance()).getSessionId());
                object.put(KEY_USER_ID, MRGSUsers.getInstance().getCurrentUserId());
                object.put(KEY_MY_GAMES_USER_ID, MyGamesUtils.retrieveUserId());
                object.put(KEY_IDFA, DeviceUtils.getAdvertisingId());
                object.put(KEY_IDFV, DeviceUtils.getVendorId());
                object.put(KEY_COUNTRY, MRGSDevice.getInstance().getCountry());
                object.put(KEY_LANGUAGE, MRGSDevice.getInstance().getLanguage());
                object.put(KEY_APP_VERSION, MRGSApplication.getInstance().getApplicationVersion());
                object.put(KEY_APP_BUILD, MRGSApplication.getInstance().getApplicationBuild());
                // The timestamp is read when the OpenUDID callback runs, so it reflects enrichment
                // time rather than any earlier moment when the event was built.
                object.put(KEY_EVENT_TIME, MRGS.timeUnix());
                object.put(KEY_SYSTEM_VERSION, MRGSDevice.getInstance().getSystemVersion());
                object.put(KEY_MRGS_SDK_VERSION, "6.9.4:11386");
                String appsflyerId = ((MRGServiceImpl) MRGService.getInstance()).getAppsFlyerId();
                // Unlike the fields above, which are written regardless, appsflyerId is added only
                // when it is non-empty, so the key is missing when no ID is available.
                if (MRGSStringUtils.isNotEmpty(appsflyerId)) {
                    object.put("appsflyerId", appsflyerId);
                }
                consumer.accept(object);
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker#enrich event failed, cause: " + e);
            }
        });
    }
}
