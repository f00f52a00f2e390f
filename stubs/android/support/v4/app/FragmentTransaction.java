package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android support library (v4 fragments), which is not served here: replaces the fragments of containers, all at commit.
 */
public class FragmentTransaction {
    private final FragmentActivity activity;
    private final List<Object[]> replacements = new ArrayList<>();

    FragmentTransaction(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        replacements.add(new Object[]{containerViewId, fragment});
        return this;
    }

    public int commit() {
        // Runs now; the library defers commits to the main thread.
        for (Object[] replacement : replacements) {
            ViewGroup container = (ViewGroup) activity.findViewById((Integer) replacement[0]);
            container.removeAllViews();
            ((Fragment) replacement[1]).attach(activity, container);
        }
        return 0;
    }
}
