/*
 * Runs the SDK core: start creates the modules listed in MRGSModules by reflection, keeps those
 * whose init succeeds, registers activity callbacks, then queues a config GET and an "online"
 * transfer. The kept list is later scanned for AppsFlyerProvider and MRGSLifecycleModule
 * capabilities. Transfers go out through send, and each answer is routed by the answer's own
 * action to the TransferDelegate registered for it, so a delegate must be registered before its
 * answer arrives. All network work is queued on MRGSThreadUtil's single executor, so requests
 * leave in the order they were queued.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;
import games.my.mrgs.internal.config.MRGSConfig;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import games.my.mrgs.internal.utils.HttpResponse;
import games.my.mrgs.internal.utils.HttpUtils;
import games.my.mrgs.utils.MRGSThreadUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The running service: creates the modules, passes activity starts to them, and talks to the
 * SDK server (config and transfers) on the SDK's background thread.
 */
public final class MRGServiceImpl extends MRGService {

    /**
     * The application context, so an Activity passed to the constructor is not retained; start
     * casts it to Application to register callbacks.
     */
    private final Context context;
    private final MRGServiceParams params;
    private final MRGSHost host;
    /**
     * Filled by start in MRGSModules order with modules whose init returned true; read by
     * getAppsFlyerProvider and the lifecycle callbacks.
     */
    private final List<MRGSModule> modules = new ArrayList<>();
    /**
     * Keyed by transfer action; a later registration for the same action replaces the earlier one.
     * Read on the executor thread in send's answer handler. ConcurrentHashMap takes no nulls, so a
     * null action or delegate throws.
     */
    private final Map<String, TransferDelegate> delegates = new ConcurrentHashMap<>();
    /**
     * Set only in onActivityStarted and never reset, so onAppStart reaches each lifecycle module
     * once per service.
     */
    private boolean appStarted;

    public MRGServiceImpl(Context context, MRGServiceParams params) {
        this.context = context.getApplicationContext();
        this.params = params;
        // request asks this host for every endpoint, combining the app id with a path such as
        // "/config/".
        this.host = new MRGSHost(params.getServerUrl());
    }

    public Context getContext() {
        return context;
    }

    public void start(MRGSModuleParams... moduleParams) {
        // Keyed by each argument's runtime class, so a module looks up its own params type; two
        // params of the same class keep only the last.
        Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> parameters = new HashMap<>();
        for (MRGSModuleParams p : moduleParams) {
            parameters.put(p.getClass(), p);
        }
        // No server data for the modules yet.
        Map<String, JSONObject> responseData = new HashMap<>();
        // Every module gets the same maps, including params meant for other modules.
        for (MRGSModules entry : MRGSModules.values()) {
            MRGSModule module;
            try {
                Constructor<?> constructor = Class.forName(entry.className).getDeclaredConstructor();
                constructor.setAccessible(true);
                module = (MRGSModule) constructor.newInstance();
            } catch (ClassNotFoundException e) {
                // A module class not on the classpath is only logged at debug level and skipped;
                // the loop goes on to the next entry.
                MRGSLog.d("MRGService, module " + entry.moduleName + " is absent");
                continue;
            } catch (ReflectiveOperationException e) {
                // Other reflection failures, such as a missing no-argument constructor, log an
                // error and skip just this module.
                MRGSLog.error("MRGService, cannot create module " + entry.moduleName, e);
                continue;
            }
            // A module whose init returns false is dropped and never gets lifecycle calls or
            // provider lookups.
            if (module.init(this, params, parameters, responseData)) {
                modules.add(module);
                MRGSLog.d("MRGService, module started: " + module.getName() + " " + module.getVersionString());
            }
        }
        ((Application) context).registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        // The callbacks were registered after every module is in the list, so the first
        // onActivityStarted sees all of them. Both calls here only queue work on the single-thread
        // executor, so the config GET leaves before the "online" POST and start returns before
        // either finishes.
        loadConfig();
        send("online", new JSONObject());
    }

    /**
     * The started module that offers AppsFlyer, or null.
     */
    public AppsFlyerProvider getAppsFlyerProvider() {
        // Returns the first match in module order; also null before start has run.
        for (MRGSModule module : modules) {
            if (module instanceof AppsFlyerProvider) {
                return (AppsFlyerProvider) module;
            }
        }
        return null;
    }

    public void registerTransferManagerDelegate(String action, TransferDelegate delegate) {
        delegates.put(action, delegate);
    }

    /**
     * POSTs {action, data} to the server's transfer endpoint and hands the answer's data to the
     * delegate registered for the answer's action.
     */
    public void send(String action, JSONObject data) {
        // When building the JSON fails, nothing is sent and only an error is logged.
        String body;
        try {
            // Wire shape is {"action": action, "data": data}; send("online", {}) posts
            // {"action":"online","data":{}}.
            body = new JSONObject().put("action", action).put("data", data).toString();
        } catch (JSONException e) {
            MRGSLog.error("MRGService#send " + action + " failed, cause: " + e);
            return;
        }
        // The handler runs on the executor thread; an answer without "action" makes getString
        // throw, and request logs that.
        request("/transfer/", HttpRequest.Body.create(MediaType.APPLICATION_JSON, body), answer -> {
            // Routing uses the answer's action, not the one sent; with no delegate for it the
            // answer is dropped.
            TransferDelegate delegate = delegates.get(answer.getString("action"));
            if (delegate != null) {
                // optJSONObject gives null when "data" is missing or not an object, so delegates
                // must accept null.
                delegate.onResponse(answer.optJSONObject("data"));
            }
        });
    }

    private void loadConfig() {
        // A GET (no body) whose whole answer replaces the config in the MRGSRemoteConfig
        // singleton; until it arrives, readers get null.
        request("/config/", null, answer -> MRGSRemoteConfig.getInstance().setLatestConfig(new MRGSConfig(answer)));
    }

    /**
     * Lets handlers throw JSONException; request catches it together with network errors.
     */
    private interface AnswerHandler {
        void onAnswer(JSONObject answer) throws JSONException;
    }

    /**
     * On the SDK's background thread: sends a GET, or a POST when body is given, to the app's
     * endpoint at path, and hands a successful JSON answer to handler. Failures are only logged.
     */
    private void request(String path, HttpRequest.Body body, AnswerHandler handler) {
        // Queued, not run: the caller returns at once, and tasks run one at a time in the order
        // they were queued.
        MRGSThreadUtil.getExecutor().execute(() -> {
            try {
                // post(null) leaves the request a GET, because makeHttpRequest posts only when a
                // body is set; retries stays at the builder's 0, so a failed connection is tried
                // once.
                HttpResponse response = HttpUtils.makeHttpRequest(new HttpRequest.Builder()
                        .url(host.makeEndpoint(params.getAppId(), path))
                        .post(body)
                        .build());
                // Only 2xx answers are parsed; a body that is not JSON throws, and the catch below
                // logs it.
                if (response.isSuccessful()) {
                    handler.onAnswer(new JSONObject(response.body()));
                } else {
                    // Non-2xx codes come back as answers, not exceptions, so they are logged here
                    // with the server's error text.
                    MRGSLog.error("MRGService, " + path + " failed: " + HttpUtils.getErrorMessage(response));
                }
            } catch (Exception e) {
                // Connection failures, JSON errors and handler exceptions are all only logged;
                // nothing reaches the caller.
                MRGSLog.error("MRGService, " + path + " failed, cause: " + e);
            }
        });
    }

    /**
     * Only onActivityStarted does work; the other callbacks are empty.
     */
    private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            // first is true only for the first start after registration: two activities started in
            // turn give each lifecycle module onAppStart once and onStart twice.
            boolean first = !appStarted;
            appStarted = true;
            for (MRGSModule module : modules) {
                // Modules that do not implement MRGSLifecycleModule get no calls.
                if (module instanceof MRGSLifecycleModule) {
                    if (first) {
                        ((MRGSLifecycleModule) module).onAppStart(activity);
                    }
                    ((MRGSLifecycleModule) module).onStart(activity);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
