package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Android support library (v4 fragments), which is not served here: a fragment whose view its manager puts into a container of the activity.
 */
public class Fragment {
    FragmentActivity activity;
    View view;

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public Context getContext() {
        return activity;
    }

    void attach(FragmentActivity host, ViewGroup container) {
        activity = host;
        // Always null state; the library passes saved state back.
        onCreate(null);
        view = onCreateView(LayoutInflater.from(host), container, null);
        if (view != null) {
            container.addView(view);
        }
    }
}
