// Stand-in for AdMob's interstitial, an ad service that can't be had here: an ad is loaded a while
// after loadAd, show shows it as a toast and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class InterstitialAd {
    private final Context context;
    private final Handler handler = new Handler();
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        handler.postDelayed(() -> loaded = true, 1000);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Toast.makeText(context, "AdMob ad " + adUnitId, Toast.LENGTH_SHORT).show();
    }
}
