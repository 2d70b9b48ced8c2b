// Stand-in for the Wazzapps SDK's advertising, an ad service that can't be had here: an ad is ready
// a while after loadAd, showAd shows it as a toast and uses it up.
package org.wazzapps.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

public class WazzAdvertising {
    private final Activity activity;
    private final Handler handler = new Handler();
    private boolean ready, reload;

    public WazzAdvertising(Activity activity) {
        this.activity = activity;
    }

    public void loadAd(boolean reload) {
        this.reload = reload;
        handler.postDelayed(() -> ready = true, 3000);
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        Toast.makeText(activity, "Wazzapps ad", Toast.LENGTH_SHORT).show();
        if (reload) loadAd(true);
    }
}
