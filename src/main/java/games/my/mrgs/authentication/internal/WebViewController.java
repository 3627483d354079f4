/*
 * Separates a web dialog's logic from the screen that shows it.
 */
package games.my.mrgs.authentication.internal;

import android.os.Bundle;

/**
 * Drives a web dialog: the URL to open, the redirects it takes back, and its end.
 */
public interface WebViewController {

    /**
     * Returns true when the controller has handled the URL.
     */
    boolean shouldOverrideUrlLoading(String url);

    String getUrl();

    /**
     * Called when the dialog closes.
     */
    void dismiss();

    /**
     * Writes the controller's state so a re-created screen can rebuild it.
     */
    void saveStateToBundle(Bundle bundle);

    /**
     * The browser package the URL is opened in.
     */
    String getCustomTabPackage();
}
