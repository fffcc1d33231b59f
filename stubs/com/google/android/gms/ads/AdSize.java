// Stand-in for AdMob's ad sizes (an ad service that no registry here serves).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
