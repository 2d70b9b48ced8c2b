/*
 * Sets up the fullscreen game activity: it registers itself as MainActivity's instance, then
 * builds the ad, share, storage and GameState helpers and routes their events. A repeating handler
 * task waits for the Wazz ad to load, shows it once and records the time. GameState animation
 * ends, Unity rewarded-video results and granted permission results are all forwarded to
 * MainActivity. requestPermission and onRequestPermissionsResult form a request and response pair
 * keyed by the REQUEST_ codes.
 */
package com.jallevan.runningtrack;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Calendar;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

public class StartActivity extends AppCompatActivity
                                implements GameState.GameStateCallback,
                                WazzTrackedActivity, UnityAd.UnityAdCallback {
    private static String LOG_TAG = "";

    public SFun sFun;

    private Point displaySize;

    public boolean DEBUG_MODE = false;

    // Ads
    public WazzAdvertising wazzAdvertising;
    public GAdv adV;
    public UnityAd unityAd;
    public Handler WazzWaitHdl = new Handler();
    /**
     * Polls every 500 ms until the Wazz ad is ready, then shows it and stores the current epoch
     * milliseconds under wazzad_showtime. Once the ad is shown it posts itself no more.
     */
    public Runnable WazzWaitRun = new Runnable(){
        @Override
        public void run() {
            if(wazzAdvertising.isAdReady()){
                wazzAdvertising.showAd();
                sFun.setVar("wazzad_showtime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
            }
            else{
                WazzWaitHdl.postDelayed(WazzWaitRun, 500);
            }
        }
    };

    // Share
    public Share shareAll;

    // States
    public GameState gameState;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is added, so these calls come before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide the status bar
        // Keeps the display awake while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    private void init(){
        LOG_TAG = getString(R.string.log_tag) + this.getClass().getSimpleName();

        setSizes();

        // The cast succeeds only if this activity is a MainActivity. The instance must be set
        // before getInstance is used below and before GameState reads MainActivity's views.
        MainActivity.instance = (MainActivity) this;

        MainActivity.getInstance().init();

        adV = new GAdv(this);

        shareAll = new Share(this);

        sFun = new SFun(this);

        wazzAdvertising = new WazzAdvertising(this);
        // The poll is posted straight after the load request and keeps retrying until the ad
        // reports ready.
        wazzAdvertising.loadAd(true);
        WazzWaitHdl.post(WazzWaitRun);

        unityAd = new UnityAd(this);
        unityAd.setDebug(DEBUG_MODE);
        unityAd.setCallback(this);

        // Built last because its constructor reads MainActivity's static views, which come after
        // MainActivity's init.
        gameState = new GameState(this);
        gameState.setCallback(this);
    }

    private void setSizes(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Pixel size of the default display, captured once during init.
        displaySize = new Point(displaymetrics.widthPixels, displaymetrics.heightPixels);
    }

    public Point getDisplaySize(){
        return displaySize;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes any pending ad poll so no ad is shown while the activity is stopped.
        WazzWaitHdl.removeCallbacks(WazzWaitRun);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result also goes to the superclass only when Share's VK handler returns 1.
        if(shareAll.activityResultVK(requestCode, resultCode, data) == 1)
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the Unity SDK re-attach to this activity and its listener.
        unityAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Listeners
    @Override
    public void onAnimEnd(GameState.GameStateAnim screen) {
        switch (screen){
            default: {
                // Every screen value is forwarded unchanged to MainActivity.
                MainActivity.getInstance().onAnimEnd(screen);
                break;
            }
        }
    }

    @Override
    public String getActivityName() {
        // Name reported through the Wazz tracking interface.
        return "MainActivity";
    }

    // Permissions

    public final int REQUEST_CAMERA = 1;
    public final int REQUEST_WRITE = 2;
    public final int REQUEST_READ = 3;
    public final int REQUEST_RECORD = 4;
    public final int REQUEST_MAP = 5;

    public boolean requestPermission(String[] permission, int numberRequest){
        boolean result = false;

        // Only the first permission in the array is checked, though all of them are requested. It
        // returns true at once when that permission is granted. Otherwise it returns false, and
        // the answer arrives later in onRequestPermissionsResult with numberRequest as its code.
        if (ActivityCompat.checkSelfPermission(this,permission[0]) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        else
            ActivityCompat.requestPermissions(this, permission, numberRequest);

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
            case REQUEST_WRITE:
            case REQUEST_READ:
            case REQUEST_RECORD:
            case REQUEST_MAP: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MainActivity.getInstance().resultRequest(requestCode);
                    Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(this, R.string.permission_notgranted, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:{
                // Codes other than 1 to 5 are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    // Unity Ad Listener
    @Override
    public void onOpen() {
        // A rewarded video watched to the end lets the current game continue.
        MainActivity.getInstance().onContinueGame();
    }

    @Override
    public void onCancel() {
        // A skipped, declined or unavailable video ends the game.
        MainActivity.getInstance().onEndGame();
    }
}
