/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It holds only the members
 * that the app calls; no ad server is reached, so no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: the stand-in talks to no ad service. */
    public static void initialize(Context context, String applicationCode) {
    }
}
