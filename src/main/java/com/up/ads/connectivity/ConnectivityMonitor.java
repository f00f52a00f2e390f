/*
 * Keeps one process-wide monitor that registers a single receiver for connectivity-change
 * broadcasts and passes each change on to its listeners. register must be called with a Context
 * before any listener hears anything, while addListener may be called before or after it. On each
 * broadcast the receiver reads availability and the Wi-Fi state from Util. It then copies the
 * listener list under its lock and calls each listener from the copy, so a listener that throws
 * does not stop the others.
 */
package com.up.ads.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.up.channel.Util;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityMonitor {

    private static ConnectivityMonitor instance = null;

    private List<ConnectivityListener> listeners;
    private BroadcastReceiver receiver;
    private boolean registered = false;

    /**
     * Creates the instance on the first call, checking again under the class lock so that racing
     * first calls share one object.
     */
    public static ConnectivityMonitor getInstance() {
        if (instance == null) {
            synchronized (ConnectivityMonitor.class) {
                if (instance == null) {
                    instance = new ConnectivityMonitor();
                }
            }
        }
        return instance;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    /**
     * A call after a successful registration does nothing; if registerReceiver throws, registered
     * stays false and a later call retries with a new receiver.
     */
    public void register(Context context) {
        if (this.registered)
            return;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    boolean hasNetwork = Util.isNetworkAvailable(context);
                    // Wifi is reported only when Util reports the Wi-Fi network type.
                    boolean wifi = Util.getNetworkType(context) == Util.TYPE_WIFI;

                    if (listeners != null) {
                        // Taking a snapshot under the lock lets listeners be added while callbacks
                        // run without disturbing this loop.
                        ArrayList<ConnectivityListener> copy = new ArrayList<ConnectivityListener>();
                        synchronized (listeners) {
                            copy.addAll(listeners);
                        }
                        for (ConnectivityListener l : copy) {
                            try {
                                l.onConnectivityChanged(hasNetwork, wifi);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            context.registerReceiver(receiver, filter);
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(ConnectivityListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<ConnectivityListener>();
        }
        synchronized (listeners) {
            // Listeners equal to one already held are ignored, so each is called once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
}
