// Stand-in for AdMob's ad sizes (an ad service that no registry here serves).
package com.google.android.gms.ads;

public class AdSize {

    /** Smart banner. */
    public static final AdSize g = new AdSize();
}
