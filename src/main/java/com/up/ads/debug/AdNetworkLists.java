/*
 * Supplies fixed lists of ad network names and a fixed version string to the debug screens in this
 * package. Each call builds a new list from the AdNetwork entries' names. The two lists overlap,
 * but each also names networks the other lacks.
 */
package com.up.ads.debug;

import com.up.ads.adapter.AdNetworks.AdNetwork;

import java.util.ArrayList;

public class AdNetworkLists {

    /**
     * Builds a fresh list on every call, so callers may change it without affecting later calls;
     * names appear in the order added here.
     */
    protected static ArrayList<String> getDefaultNetworks() {
        ArrayList<String> data = new ArrayList<>();
        data.add(AdNetwork.ADCOLONY.getName());
        data.add(AdNetwork.ADMOB.getName());
        data.add(AdNetwork.ADMOB_R.getName());
        data.add(AdNetwork.AMAZON.getName());
        data.add(AdNetwork.APPLOVIN.getName());
        data.add(AdNetwork.CHARTBOOST.getName());
        data.add(AdNetwork.FACEBOOK.getName());
        data.add(AdNetwork.FACEBOOK_R.getName());
        data.add(AdNetwork.IRONSOURCE.getName());
        data.add(AdNetwork.IRONSOURCE_R.getName());
        data.add(AdNetwork.NEND.getName());
        data.add(AdNetwork.PLAYABLEADS.getName());
        data.add(AdNetwork.PLAYABLEADS_INNER.getName());
        data.add(AdNetwork.UNITY.getName());
        data.add(AdNetwork.VK.getName());
        data.add(AdNetwork.VUNGLE.getName());
        return data;
    }

    /**
     * Unlike the default list, this one includes ADMOB_NEW and MAIO and omits AMAZON and the _R
     * variants.
     */
    protected static ArrayList<String> getAlternateNetworks() {
        ArrayList<String> data = new ArrayList<>();
        data.add(AdNetwork.ADCOLONY.getName());
        data.add(AdNetwork.ADMOB.getName());
        data.add(AdNetwork.ADMOB_NEW.getName());
        data.add(AdNetwork.APPLOVIN.getName());
        data.add(AdNetwork.CHARTBOOST.getName());
        data.add(AdNetwork.FACEBOOK.getName());
        data.add(AdNetwork.IRONSOURCE.getName());
        data.add(AdNetwork.MAIO.getName());
        data.add(AdNetwork.NEND.getName());
        data.add(AdNetwork.PLAYABLEADS.getName());
        data.add(AdNetwork.PLAYABLEADS_INNER.getName());
        data.add(AdNetwork.UNITY.getName());
        data.add(AdNetwork.VK.getName());
        data.add(AdNetwork.VUNGLE.getName());
        return data;
    }

    /**
     * Fixed string shown in parentheses in the rewarded video debug title.
     */
    protected static String getSdkVersion() {
        return "3007.4";
    }
}
