package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library (v4 fragments), which is not served here: an activity with a support fragment manager.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
