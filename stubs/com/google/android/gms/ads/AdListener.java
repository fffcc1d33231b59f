// Stand-in for AdMob's ad listener (an ad service that no registry here serves): no ad ever
// loads, so nothing calls these.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
