/*
 * Callback that receives network availability and whether the network is Wi-Fi.
 */
package com.up.ads.connectivity;

public interface ConnectivityListener {
    void onConnectivityChanged(boolean hasNetwork, boolean wifi);
}
