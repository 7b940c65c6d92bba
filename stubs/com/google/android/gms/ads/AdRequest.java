/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It holds only the members
 * that the app calls; no ad server is reached, so no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
