package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationAdapter;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: the AdMob mediation adapter, named for its network extras.
 */
public class AdMobAdapter implements MediationAdapter {
}
