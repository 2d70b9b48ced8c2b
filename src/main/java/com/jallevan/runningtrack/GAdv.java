package com.jallevan.runningtrack;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An AdMob interstitial, the fallback ad of GameState.showAd. It is loaded when created and loaded
 * again after each show.
 */
public class GAdv {
    private InterstitialAd interstitial;

    public GAdv(Activity activity){
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.admob_id));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void showAd(){
        if(interstitial.isLoaded()){
            interstitial.show();
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }
}
