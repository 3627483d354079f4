/*
 * newIntent packs the request's params under one key. onCreate builds a GameRequestController from
 * them and, on first creation only, opens its URL in the controller's chosen browser package.
 * Redirects come back as new intents and go to the controller. The controller's state is saved
 * under the same key, so a re-created activity rebuilds the same request.
 */
package games.my.mrgs.authentication.facebook.internal.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import games.my.mrgs.authentication.internal.WebViewInterface;

/**
 * Shows the game request dialog in the browser and takes its redirect back to the app. Coming back
 * to this screen without a redirect ends the request as canceled.
 */
public class CustomTabMainActivity extends Activity implements WebViewInterface {

    private static final String EXTRA_PARAMS = "params";

    private GameRequestController controller;
    private boolean browserOpened;

    static Intent newIntent(Activity activity, Bundle bundle) {
        return new Intent(activity, CustomTabMainActivity.class).putExtra(EXTRA_PARAMS, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the saved controller state is read instead of the launch intent's params.
        Bundle params = savedInstanceState != null
                ? savedInstanceState.getBundle(EXTRA_PARAMS)
                : getIntent().getBundleExtra(EXTRA_PARAMS);
        controller = new GameRequestController(this, params);
        // Only on first creation; a re-created activity would otherwise open the dialog a second
        // time.
        if (savedInstanceState == null) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(controller.getUrl()));
            view.setPackage(controller.getCustomTabPackage());
            startActivity(view);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getDataString();
        // A new intent without data is ignored.
        if (url != null) {
            controller.shouldOverrideUrlLoading(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes right after the browser was started; a later one without a
        // handled redirect means the user came back from the dialog.
        if (browserOpened && !isFinishing()) {
            controller.dismiss();
            finish();
        }
        browserOpened = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle params = new Bundle();
        controller.saveStateToBundle(params);
        // Saved under EXTRA_PARAMS, the key onCreate reads from saved state.
        outState.putBundle(EXTRA_PARAMS, params);
    }

    @Override
    public void dismiss() {
        finish();
    }
}
