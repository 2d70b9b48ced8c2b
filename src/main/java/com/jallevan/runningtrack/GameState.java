/*
 * Drives the screen transitions of a game round with YoYo animations on views held statically by
 * MainActivity. startAnim records the target state, blocks clicks, counts toward an ad, and
 * animates the menu, inner, result and share-button views. The end listener in startAnimation
 * re-enables clicks and sets final visibility, then optionally reports back through
 * GameStateCallback or calls resetButtons. The handler queues the staggered share-button reveals,
 * and resetButtons clears that queue. The constructor reads MainActivity's static views, so those
 * must be set before a GameState is built.
 */
package com.jallevan.runningtrack;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;

public class GameState {
    public enum GameStateAnim{
        Start,
        Choose,
        Game,
        Finish
    }

    private static String LOG_TAG = "";

    /**
     * Target screen, set at the start of each startAnim and passed to the callback when a flagged
     * animation ends. If startAnim is called again before that end, the callback reports the newer
     * value.
     */
    public GameStateAnim gameState = GameStateAnim.Start;
    /**
     * Cleared when a transition starts and set again at the end of any animation started here,
     * including a share button's bounce, so whichever animation finishes first re-enables clicks.
     */
    public boolean yesClick = true;

    private GameStateCallback callback = null;
    private Handler hdl = new Handler();
    /**
     * Insertion order sets the order and delay of the reveals in the Finish transition.
     */
    private ArrayList<ImageView> shareButtons = new ArrayList<>();
    private int longDuration = 300;
    private int shortDuration = 10;
    private int countGames = 0;

    public GameState(Context ctx){
        shareButtons.add(MainActivity.repeat);
        shareButtons.add(MainActivity.load);
        shareButtons.add(MainActivity.vk);
        shareButtons.add(MainActivity.insta);
        shareButtons.add(MainActivity.share);

        // Starts with the menu views visible and every share button hidden.
        resetButtons();

        LOG_TAG = ctx.getString(R.string.log_tag) + this.getClass().getSimpleName();
    }

    private void showAd(){
        // countGames counts startAnim calls, not rounds. Starting at 0, the first, third and fifth
        // calls show an ad and the others skip. The Wazz ad is used when ready, otherwise adV's.
        if(countGames%2 == 0){ // Show an ad every other game
            if(MainActivity.getInstance().wazzAdvertising.isAdReady()) {
                MainActivity.getInstance().wazzAdvertising.showAd();
            }
            else
                MainActivity.getInstance().adV.showAd();

        }
        countGames++;
    }

    public void setCallback(GameStateCallback callback){
        this.callback = callback;
    }

    public void resetButtons(){
        // Drops every pending post on hdl, including share-button reveals still queued by a Finish
        // transition, so they can't reappear after the reset.
        hdl.removeCallbacksAndMessages(null);
        MainActivity.screenMenu.setVisibility(View.VISIBLE);
        MainActivity.screenInner.setVisibility(View.VISIBLE);
        // The 10 ms slide brings the inner screen back almost at once; its flags fire no callback
        // and no further reset.
        startAnimation(MainActivity.screenInner, Techniques.SlideInLeft,shortDuration, false, false, false);
        resetShareButtons();
    }

    public void resetShareButtons(){
        for(int i=0; i< shareButtons.size(); i++){
            shareButtons.get(i).setVisibility(View.INVISIBLE);
        }
    }

    public void startAnim(GameStateAnim screen){
        gameState = screen;
        yesClick = false;

        showAd();

        switch (screen){
            case Start:{
                // The menu slides in and the callback fires when it ends. resetButtons then
                // restores the inner screen and hides the share buttons.
                startAnimation(MainActivity.screenMenu,Techniques.SlideInLeft,longDuration, false, true, true);
                break;
            }
            case Game:{
                // With hide=true the menu stays visible while it slides out and becomes invisible
                // when the slide ends; the callback then reports the current state.
                startAnimation(MainActivity.screenMenu, Techniques.SlideOutLeft, longDuration, true, true, false);
                break;
            }
            case Finish:{
                startAnimation(MainActivity.screenInner, Techniques.SlideOutLeft, longDuration, false, false, false);
                resetShareButtons();
                // Of the animations in this transition, only the result screen's bounce reports to
                // the callback; the inner slide-out and the button bounces do not.
                startAnimation(MainActivity.screenResult, Techniques.BounceIn,longDuration,false, true, false);
                for(int i=0; i< shareButtons.size(); i++){
                    final int finalI = i;
                    // Button i appears after 300*(i+1) ms, so the five buttons come at 300, 600,
                    // 900, 1200 and 1500 ms. finalI is a copy because the Runnable can capture
                    // only an effectively final variable.
                    hdl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareButtons.get(finalI).setVisibility(View.VISIBLE);
                            startAnimation(shareButtons.get(finalI), Techniques.BounceIn,longDuration,false, false, false);
                        }
                    },longDuration*(i+1));
                }
                break;
            }
        }
    }

    private void startAnimation(final View view, Techniques anim, int duration,
                                final boolean hide, final boolean startCallback,
                                final boolean reset){
        // A view being shown is made visible first so the animation can be seen; a view being
        // hidden keeps its visibility until the end.
        if(hide == false)
            view.setVisibility(View.VISIBLE);

        YoYo.with(anim)
                .duration(duration)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        yesClick = true;
                        if(hide)
                            view.setVisibility(View.INVISIBLE);
                        else
                            view.setVisibility(View.VISIBLE);
                        // callback must have been set through setCallback before any animation
                        // with startCallback true ends.
                        if(startCallback)
                            callback.onAnimEnd(gameState);
                        if(reset)
                            resetButtons();
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {}
                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                })
                .playOn(view);
    }

    public interface GameStateCallback{
        void onAnimEnd(GameStateAnim screen);
    }
}
