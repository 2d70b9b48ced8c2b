/*
 * Turns taps on the menu, track and result buttons into screen transitions, the rewarded video,
 * the saved picture and the shares, using the inherited gameState, unityAd and shareAll. Every tap
 * is dropped while gameState.yesClick is false. The running flag gates track taps: onAnimEnd sets
 * it on reaching Game, a track tap clears it before the video, and onContinueGame sets it again.
 */
package com.jallevan.runningtrack;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;

/**
 * The launched activity: binds the screens and buttons of activity_main and turns their taps into
 * screen transitions, the rewarded video, the saved picture and the shares.
 */
public class MainActivity extends StartActivity implements View.OnClickListener {
    public static MainActivity instance;

    public static View screenMenu, screenInner, screenResult;
    public static ImageView repeat, load, vk, insta, share;

    // True while the run is on the track screen.
    private boolean running = false;

    public static MainActivity getInstance(){
        return instance;
    }

    public void init(){
        screenMenu = findViewById(R.id.screenMenu);
        screenInner = findViewById(R.id.screenInner);
        screenResult = findViewById(R.id.screenResult);
        repeat = findViewById(R.id.repeat);
        load = findViewById(R.id.load);
        vk = findViewById(R.id.vk);
        insta = findViewById(R.id.insta);
        share = findViewById(R.id.share);

        // screenResult is left out of this list, so a tap on the result screen itself is not
        // handled; only its buttons act.
        View[] clickable = {screenMenu, screenInner, repeat, load, vk, insta, share};
        for(View view : clickable)
            view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(!gameState.yesClick)
            return;
        switch (view.getId()){
            case R.id.screenMenu: {
                gameState.startAnim(GameState.GameStateAnim.Game);
                break;
            }
            case R.id.screenInner: {
                // Clearing running before the video makes a second tap while the video is pending
                // do nothing.
                if(running){
                    running = false;
                    unityAd.show();
                }
                break;
            }
            case R.id.repeat: {
                gameState.startAnim(GameState.GameStateAnim.Start);
                break;
            }
            case R.id.load: {
                // requestPermission answers true only when writing is already allowed; otherwise
                // nothing is saved here and resultRequest saves once the answer arrives.
                if(requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE))
                    shareAll.save();
                break;
            }
            case R.id.vk: {
                shareAll.vk();
                break;
            }
            case R.id.insta: {
                shareAll.insta();
                break;
            }
            case R.id.share: {
                shareAll.all();
                break;
            }
        }
    }

    // Replaces StartActivity's forwarding, which calls this method.
    @Override
    public void onAnimEnd(GameState.GameStateAnim screen) {
        // Start, Finish or any other screen leaves running false, so track taps then do nothing.
        running = screen == GameState.GameStateAnim.Game;
    }

    public void onContinueGame(){
        running = true;
    }

    public void onEndGame(){
        gameState.startAnim(GameState.GameStateAnim.Finish);
    }

    public void resultRequest(int requestCode){
        if(requestCode == REQUEST_WRITE)
            shareAll.save();
    }
}
