package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: the mediation adapter type.
 */
public interface MediationAdapter {
}
