/*
 * Stand-in for Google Mobile Ads' AdListener: since no ad ever loads, no callback is made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
