/*
 * Lets a dialog's logic close the screen that shows it.
 */
package games.my.mrgs.authentication.internal;

/**
 * The screen that shows a web dialog.
 */
public interface WebViewInterface {

    void dismiss();
}
