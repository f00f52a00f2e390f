package android.support.v4.app;

/**
 * Stand-in for the Android support library (v4 fragments), which is not served here: the fragment manager of an activity.
 */
public class FragmentManager {
    private final FragmentActivity activity;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(activity);
    }
}
