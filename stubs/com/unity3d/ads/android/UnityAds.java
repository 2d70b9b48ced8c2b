// Stand-in for the Unity Ads SDK, an ad service that can't be had here: a video is fetched a while
// after init, show plays it at once to the listener, unskipped, as a toast, then fetches the next.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

public class UnityAds {
    private static Activity activity;
    private static IUnityAdsListener listener;
    private static boolean testMode, ready;
    private static String zone;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        changeActivity(activity);
        setListener(listener);
        fetch();
    }

    private static void fetch() {
        ready = false;
        new Handler().postDelayed(() -> {
            ready = true;
            listener.onFetchCompleted();
        }, 1000);
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    public static void setTestMode(boolean testMode) {
        UnityAds.testMode = testMode;
    }

    public static void setZone(String zone) {
        UnityAds.zone = zone;
    }

    public static boolean canShow() {
        return ready;
    }

    public static boolean show() {
        if (!ready) return false;
        Toast.makeText(activity, "Unity Ads video" + (testMode ? " (test)" : ""), Toast.LENGTH_SHORT).show();
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(zone, false);
        listener.onHide();
        fetch();
        return true;
    }
}
