/*
 * Runs the Facebook game-request dialog in a web view or custom tab and reports the chosen
 * recipients back. requestWithChromeTabs packs the arguments and a ResultReceiver into a Bundle
 * and starts CustomTabMainActivity. The controller is rebuilt from that Bundle, and
 * saveStateToBundle writes the same keys so it can be rebuilt again. getUrl builds the dialog URL.
 * shouldOverrideUrlLoading catches the redirect to callbackUrl, parses the user ids or error,
 * sends them through the receiver and closes the view. dismiss reports a cancellation only if no
 * redirect was handled.
 */
package games.my.mrgs.authentication.facebook.internal.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.safedk.android.utils.Logger;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.authentication.MRGSSocial;
import games.my.mrgs.authentication.facebook.internal.FacebookUtils;
import games.my.mrgs.authentication.internal.AuthErrors;
import games.my.mrgs.authentication.internal.Utility;
import games.my.mrgs.authentication.internal.WebViewController;
import games.my.mrgs.authentication.internal.WebViewInterface;
import games.my.mrgs.utils.MRGSPair;
import games.my.mrgs.utils.MRGSStringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameRequestController implements WebViewController {

    /**
     * Sender and receiver must agree on this code, because onReceiveResult ignores any other code.
     */
    private static final int WEB_VIEW_RESULT = 1233123;

    private static final String FRIENDS_LIST_KEY = "FRIENDS";
    private static final String NOT_IN_GAME_KEY = "NOT_IN_GAME";
    private static final String MESSAGE_KEY = "MESSAGE";
    private static final String TITLE_KEY = "TITLE";

    private static final String EXTRA_BROWSE_PACKAGE = "browser_package";

    private static final String RESULT_RECEIVER_KEY = "RESULT_RECEIVER_KEY";
    private static final String RESPONSE_KEY = "RESPONSE_KEY";
    private static final String RESPONSE_ERROR = "RESPONSE_ERROR";

    /**
     * The two placeholders are filled with the app id and the URL-encoded callback URL.
     */
    private static final String APP_REQUESTS_PATH = "apprequests?app_id=%s&redirect_uri=%s";

    /**
     * Held weakly so the controller does not keep the UI alive. close does nothing once the UI is
     * gone.
     */
    private final WeakReference<WebViewInterface> webViewFragmentWeakReference;

    /**
     * Recipient ids. When the list is empty, getUrl adds no "to" parameter.
     */
    private final ArrayList<String> to = new ArrayList<>();
    private final ResultReceiver resultReceiver;
    private final String browserPackage;
    private final String appId;
    private final String requestUrl;
    private final String callbackUrl;
    private final boolean notInGame;

    private final String filters = "app_non_users";

    private String message;
    private String title;

    /**
     * Set once the callback redirect has been processed. It stops dismiss from sending a
     * cancellation after a result was already delivered, and it makes later URL loads return true.
     */
    private boolean handledRedirect;

    /**
     * Missing MESSAGE and TITLE entries default to "". A missing FRIENDS list leaves the
     * recipients empty, because setFriendsList ignores null.
     */
    GameRequestController(WebViewInterface fragment, Bundle parameters) {
        webViewFragmentWeakReference = new WeakReference<>(fragment);
        this.browserPackage = parameters.getString(EXTRA_BROWSE_PACKAGE);
        String pkg = MRGService.getAppContext().getPackageName();
        this.callbackUrl = FacebookUtils.getActionViewUrl(pkg);
        MRGSLog.vp("MRGSFacebook GameRequestController callbackUrl: " + callbackUrl);
        this.appId = parameters.getString("facebook_app_id");
        // Locale.US keeps the formatting independent of the device locale.
        String path = String.format(Locale.US,
                APP_REQUESTS_PATH, appId, Utility.encodeUrl(callbackUrl));
        this.requestUrl = "https://m.facebook.com/dialog/" + path;
        MRGSLog.vp("MRGSFacebook GameRequestController requestUrl: " + requestUrl);
        this.resultReceiver = parameters.getParcelable(RESULT_RECEIVER_KEY);
        this.notInGame = parameters.getBoolean(NOT_IN_GAME_KEY);
        setMessage(parameters.getString(MESSAGE_KEY, ""));
        setTitle(parameters.getString(TITLE_KEY, ""));
        setFriendsList(parameters.getStringArrayList(FRIENDS_LIST_KEY));
    }

    public static void requestWithChromeTabs(Activity activity,
                                             String appId,
                                             String title,
                                             String message,
                                             boolean notInGame,
                                             List<String> to,
                                             String browserPackage,
                                             MRGSSocial.GameRequestResultCallback callback) {
        MRGSLog.vp("MRGSFacebook requestWithChromeTabs");
        Intent intent = createGameRequestIntent(activity, appId, title, message,
                notInGame, to, browserPackage, callback);
        safeStartActivity(activity, intent);
    }

    private static Intent createGameRequestIntent(Activity activity,
                                                  String appId,
                                                  String title,
                                                  String message,
                                                  boolean notInGame,
                                                  List<String> to,
                                                  String browserPackage,
                                                  MRGSSocial.GameRequestResultCallback callback) {
        Bundle bundle = new Bundle();

        bundle.putParcelable(RESULT_RECEIVER_KEY, new GameRequestResultReceiver(callback));
        bundle.putString("DIALOG_TYPE", "REQUEST");
        bundle.putString("facebook_app_id", appId);
        bundle.putString(TITLE_KEY, title);
        bundle.putString(MESSAGE_KEY, message);
        bundle.putBoolean(NOT_IN_GAME_KEY, notInGame);
        bundle.putString(EXTRA_BROWSE_PACKAGE, browserPackage);
        // The friends list is stored only when non-empty. The constructor handles its absence.
        if (to != null && !to.isEmpty()) {
            bundle.putStringArrayList(FRIENDS_LIST_KEY, new ArrayList<>(to));
        }

        return CustomTabMainActivity.newIntent(activity, bundle);
    }

    /**
     * Null keeps the current list. A non-null list replaces it and is copied, so later changes to
     * the caller's list do not affect this one.
     */
    public void setFriendsList(List<String> friends) {
        if (friends != null) {
            to.clear();
            to.addAll(friends);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Any URL that starts with callbackUrl is treated as the dialog's answer. Other URLs
        // return false until a redirect has been handled, so the web view loads them normally.
        if (url.startsWith(callbackUrl)) {
            MRGSPair<ArrayList<String>, MRGSError> result = tryParseResponse(url);
            sendResultToReceiver(result.first, result.second);
            handledRedirect = true;
            close();
        }

        return handledRedirect;
    }

    @Override
    public String getUrl() {
        // Example: title "Hi", empty message, recipients a and b, notInGame true gives requestUrl
        // + "&title=" + encoded "Hi" + "&to=" + encoded "a,b" + "&filters=app_non_users". The
        // message is skipped because it is empty.
        StringBuilder url = new StringBuilder(requestUrl);
        if (MRGSStringUtils.isNotEmpty(title)) {
            url.append("&title=");
            url.append(Utility.encodeUrl(title));
        }

        if (MRGSStringUtils.isNotEmpty(message)) {
            url.append("&message=");
            url.append(Utility.encodeUrl(message));
        }

        if (!to.isEmpty()) {
            String arrayString = MRGSStringUtils.join(to, ",");
            url.append("&to=");
            url.append(Utility.encodeUrl(arrayString));
        }

        if (notInGame) {
            url.append("&filters=");
            url.append(filters);
        }

        return url.toString();
    }

    private void close() {
        WebViewInterface activity = webViewFragmentWeakReference.get();
        if (activity != null) {
            activity.dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (!handledRedirect) {
            sendResultToReceiver(null, AuthErrors.canceled());
        }
    }

    @Override
    public void saveStateToBundle(Bundle bundle) {
        // Uses the same keys the constructor reads, so a recreated controller gets its receiver,
        // text and recipients back. The recipients are saved even when empty.
        bundle.putParcelable(RESULT_RECEIVER_KEY, resultReceiver);
        bundle.putString("DIALOG_TYPE", "REQUEST");
        bundle.putString("facebook_app_id", appId);
        bundle.putBoolean(NOT_IN_GAME_KEY, notInGame);
        bundle.putString(MESSAGE_KEY, message);
        bundle.putString(TITLE_KEY, title);
        bundle.putString(EXTRA_BROWSE_PACKAGE, browserPackage);
        bundle.putStringArrayList(FRIENDS_LIST_KEY, to);
    }

    @Override
    public String getCustomTabPackage() {
        return browserPackage;
    }

    private MRGSPair<ArrayList<String>, MRGSError> tryParseResponse(String response) {
        ArrayList<String> users;

        // A "to" list means success. Otherwise a non-empty error_message is decoded into an API
        // error. If neither is present, a generic "Can not get users list" error is returned.
        Bundle parsed = Utility.parseResponseUri(response);
        users = parsed.getStringArrayList("to");
        if (users != null) {
            return new MRGSPair<>(users, null);
        }

        String errorMessage = parsed.getString("error_message", "");
        if (!MRGSStringUtils.isEmpty(errorMessage)) {
            return new MRGSPair<>(null, AuthErrors.apiError(Utility.decodeUrl(errorMessage)));
        }

        return new MRGSPair<>(null, AuthErrors.apiError("Can not get users list"));
    }

    private void sendResultToReceiver(ArrayList<String> users, MRGSError error) {
        Bundle bundle = new Bundle();
        // A result carries either users or an error. The receiver checks the error first.
        if (error != null) {
            bundle.putParcelable(RESPONSE_ERROR, error);
        }
        if (users != null) {
            bundle.putStringArrayList(RESPONSE_KEY, users);
        }

        resultReceiver.send(WEB_VIEW_RESULT, bundle);
    }

    // Logs the call and starts the activity only when an intent is given
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private static class GameRequestResultReceiver extends ResultReceiver {

        private final MRGSSocial.GameRequestResultCallback callback;

        GameRequestResultReceiver(MRGSSocial.GameRequestResultCallback callback) {
            // Callbacks are posted to the main looper, so onError and onSuccess run on the UI
            // thread.
            super(new Handler(Looper.getMainLooper()));
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == WEB_VIEW_RESULT) {
                MRGSError error = resultData.getParcelable(RESPONSE_ERROR);
                if (error != null) {
                    callback.onError(error);
                } else {
                    ArrayList<String> users = resultData.getStringArrayList(RESPONSE_KEY);
                    callback.onSuccess(users);
                }
            }
        }
    }
}
