/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It holds only the members
 * that the app calls; no ad server is reached, so no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
