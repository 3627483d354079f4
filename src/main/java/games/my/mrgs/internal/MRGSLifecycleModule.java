package games.my.mrgs.internal;

import android.app.Activity;

/**
 * A module that follows the app's activities.
 */
public abstract class MRGSLifecycleModule implements MRGSModule {

    /**
     * Called on the first activity start of the app.
     */
    public abstract void onAppStart(Activity activity);

    /**
     * Called on every activity start.
     */
    public abstract void onStart(Activity activity);
}
