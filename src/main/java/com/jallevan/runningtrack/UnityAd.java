/*
 * Wraps the Unity Ads SDK to offer a rewarded video. show asks the user in a non-cancelable
 * dialog; accepting plays the rewardedVideo zone if one can be shown, and every other path reports
 * onCancel. The SDK's listener methods track whether the video finished without skipping and, when
 * the ad is hidden, report onOpen or onCancel to the registered callback. The hosting activity
 * must forward onResume so the SDK follows it.
 */
package com.jallevan.runningtrack;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.Toast;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAd implements IUnityAdsListener {
    private static String LOG_TAG;

    /**
     * Starts true and is set back after each ad, so until its video completes unskipped, closing
     * the ad counts as skipped.
     */
    private boolean skipVideo = true;

    private UnityAdCallback callback = null;
    private Context context;

    public UnityAd(Context ctx){
        LOG_TAG = ctx.getString(R.string.log_tag) + this.getClass().getSimpleName();

        context = ctx;

        // The context must be an Activity or the cast fails. This object is both the listener
        // passed to init and, through setListener, the ongoing one.
        UnityAds.init((Activity)context, context.getString(R.string.unity_id), this);
        UnityAds.setListener(this);
    }

    public void setCallback(UnityAdCallback callback){
        this.callback = callback;
    }

    public void setDebug(boolean debug){
        // True puts the SDK in test mode.
        UnityAds.setTestMode(debug);
    }

    public void onResume(){
        UnityAds.changeActivity((Activity) context);
        UnityAds.setListener(this);
    }

    public void show(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.video));
        // Not cancelable, so back or an outside tap can't close it. The user must pick a button,
        // and each button leads to a result.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // When a video plays, its outcome reaches the callback later through
                        // onHide, not here.
                        if (UnityAds.canShow()) {
                            UnityAds.setZone("rewardedVideo");
                            UnityAds.show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.notdownload),
                                    Toast.LENGTH_SHORT).show();
                            callback.onCancel();
                        }
                    }
                });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                callback.onCancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Buttons exist only after the dialog is shown, so styling comes after show. The null
        // checks skip any button that is missing.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if(nbutton != null) {
            nbutton.setBackgroundColor(Color.parseColor("#ff796a"));
            nbutton.setTextColor(Color.parseColor("#ffffff"));
            nbutton.setTypeface(null, Typeface.BOLD);
            nbutton.setTextSize(15);
        }
        if(pbutton != null) {
            pbutton.setBackgroundColor(Color.parseColor("#95dc72"));
            pbutton.setTextColor(Color.parseColor("#ffffff"));
            pbutton.setTypeface(null, Typeface.BOLD);
            pbutton.setTextSize(15);
        }
    }

    @Override
    public void onHide() {
        // For example, onVideoCompleted with skipped=false and then onHide gives onOpen, while
        // closing before completion leaves the flag true and gives onCancel. The reset readies the
        // flag for the next ad.
        if(!skipVideo){
            callback.onOpen();
        }
        else
            callback.onCancel();
        skipVideo = true;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        // The flag simply takes the value of skipped.
        if(skipped){
            skipVideo = true;
        }
        else{
            skipVideo = false;
        }
    }

    @Override
    public void onFetchCompleted() {

    }

    @Override
    public void onFetchFailed() {

    }

    public interface UnityAdCallback {
        void onOpen();
        void onCancel();
    }
}
