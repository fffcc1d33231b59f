// Stand-in for AdMob's ad listener (an ad service that no registry here serves): no ad ever
// loads, so nothing calls these.
package com.google.android.gms.ads;

public class AdListener {

    /** Ad loaded. */
    public void a() {
    }

    /** Ad opened. */
    public void c() {
    }

    public void onAdClosed() {
    }
}
