/*
 * Wraps one interstitial ad for the app. loadInterstitial creates the ad with its unit id,
 * requestAd builds a request and starts loading, and showInterstitial displays the ad once it has
 * loaded. The ad and request sit in static fields behind the single instance, so loadInterstitial
 * must run before requestAd has anything to load. After each close, the listener requests the next
 * ad itself.
 */
package com.bratedex.app.es.esidioms.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bratedex.app.es.esidioms.R;

public class AdManager {


    /**
     * Static and replaced on every loadInterstitial call, so only the most recently created ad is
     * loaded or shown.
     */
    static InterstitialAd interstitialAd;
    static AdRequest adRequest;

    private AdManager(){

    }

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance(){
        return instance;
    }


    public void loadInterstitial(final Activity activity){
        try {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getString(R.string.interstitia_ad_unit_id));
            // Chains reloads: closing the ad calls requestAd with the same activity, so a fresh ad
            // starts loading before the next show.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    //Load a new interstitial ad when previous ad is closed.
                    requestAd(activity);
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void requestAd(Activity activity){
        try {
            // Every request registers the device id from resources as a test device.
            adRequest = new AdRequest.Builder()
                    .addTestDevice(activity.getString(R.string.TestDID))
                    .build();
            // Covers requestAd being called before loadInterstitial, in which case nothing is
            // loaded.
            if(interstitialAd != null && adRequest != null) {
                interstitialAd.loadAd(adRequest);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean showInterstitial(){
        try {
            // Returns false without showing when no ad exists yet or its loading has not finished.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            } else {
                return false;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return true;
    }


}
