// Stand-in for androidx's FragmentActivity, which this build cannot have: a plain Activity.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Unlike androidx's class, this has no fragment manager.
 */
public class FragmentActivity extends Activity {
}
