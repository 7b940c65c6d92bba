/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It holds only the members
 * that the app calls; no ad server is reached, so no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** The failure code that this stand-in reports: the ad server is out of reach. */
    private static final int NETWORK_ERROR = 2;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad server can be reached, so every request ends as a failed load. */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(NETWORK_ERROR);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /** Never reached while isLoaded() is false; there is no ad to show. */
    public void show() {
    }
}
