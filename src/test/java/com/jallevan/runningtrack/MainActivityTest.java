/*
 * Drives MainActivity through Robolectric with the main looper's clock moved on by hand, so each
 * test decides when transitions end, ads load and delayed tasks fire. Taps go through performClick
 * on the static views MainActivity exposes. Results are read from the game state, view visibility,
 * the latest dialog and the toasts shown.
 */
package com.jallevan.runningtrack;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.jallevan.runningtrack.GameState.GameStateAnim.Finish;
import static com.jallevan.runningtrack.GameState.GameStateAnim.Game;
import static com.jallevan.runningtrack.GameState.GameStateAnim.Start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;
import com.unity3d.ads.android.UnityAds;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Runs the app from MainActivity, launched as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // Clears animations left running on this thread by an earlier test, so they can't move the
        // screens of the new activity.
        ValueAnimator.clearAllAnimations();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jallevan.runningtrack");
        // setup takes the activity through create, start, resume and visible, so the static views
        // are bound when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock on by ms and runs every task due by then; 0 runs only the
        // tasks already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static void tap(View view, long thenIdleMs) {
        // performClick calls onClick at once, so the state it changes can be checked before any
        // idling.
        view.performClick();
        idle(thenIdleMs);
    }

    private static ImageView[] resultButtons() {
        return new ImageView[]{MainActivity.repeat, MainActivity.load, MainActivity.vk, MainActivity.insta, MainActivity.share};
    }

    private static AlertDialog videoDialog() {
        // The rewarded video offer is the latest dialog shown; before any is shown this is null.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // The dialog hands a button's click to its listener through the main looper.
    private static void answerVideo(int button) {
        videoDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String latestToast() {
        // String.valueOf turns a missing toast into the text "null", so an assertion fails by
        // comparison rather than by NullPointerException.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startsFullScreenWithMenuAndTrackShownAndResultButtonsHidden() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(VISIBLE, MainActivity.screenMenu.getVisibility());
        assertEquals(VISIBLE, MainActivity.screenInner.getVisibility());
        for (ImageView button : resultButtons())
            assertEquals(INVISIBLE, button.getVisibility());
        assertNotNull(activity.adV);
        assertNotNull(activity.shareAll);
        assertNotNull(activity.sFun);
        assertNotNull(activity.unityAd);
        assertEquals(Start, activity.gameState.gameState);
    }

    @Test
    public void playsFromMenuToTrackToResultAndBack() {
        // 500 ms lets the transition to the track end, after which a track tap can offer the
        // video.
        tap(MainActivity.screenMenu, 500);
        assertEquals(Game, activity.gameState.gameState);
        assertEquals(INVISIBLE, MainActivity.screenMenu.getVisibility());

        tap(MainActivity.screenInner, 0);
        answerVideo(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Finish, activity.gameState.gameState);
        idle(100); // animation frames move the clock on by about 300 ms
        // The result buttons appear one after another: at this point repeat is shown but share is
        // not, and after 1500 ms more all five are.
        assertEquals(VISIBLE, MainActivity.repeat.getVisibility());
        assertEquals(INVISIBLE, MainActivity.share.getVisibility());
        idle(1500);
        for (ImageView button : resultButtons())
            assertEquals(VISIBLE, button.getVisibility());

        tap(MainActivity.repeat, 500);
        assertEquals(Start, activity.gameState.gameState);
        assertEquals(VISIBLE, MainActivity.screenMenu.getVisibility());
        for (ImageView button : resultButtons())
            assertEquals(INVISIBLE, button.getVisibility());
    }

    @Test
    public void tapsAreIgnoredDuringTransitionsAndTrackTapsBeforeTheRun() {
        // Before the run has started, a track tap offers no video.
        tap(MainActivity.screenInner, 0);
        assertEquals(null, ShadowDialog.getLatestDialog());
        // No idle follows, so the transition to the track is still under way and taps are blocked.
        MainActivity.screenMenu.performClick();
        assertFalse(activity.gameState.yesClick);
        tap(MainActivity.repeat, 0);
        // The game state already names the target screen while the transition runs, and the
        // ignored repeat tap leaves it at Game.
        assertEquals(Game, activity.gameState.gameState);
    }

    @Test
    public void watchedVideoContinuesTheRunAndUnavailableOrSkippedEndsIt() {
        // Unity Ads binds again on resume, after another listener took it.
        UnityAds.setListener(null);
        controller.pause().resume();
        // The longer wait leaves time for a video to be ready before the track tap.
        tap(MainActivity.screenMenu, 1000);
        tap(MainActivity.screenInner, 0);
        assertEquals("OK", videoDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The video plays through unskipped, so the run goes on.
        answerVideo(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Game, activity.gameState.gameState);

        // The next video is not fetched yet.
        tap(MainActivity.screenInner, 0);
        // Accepting with no video ready gives the notdownload toast and ends the run.
        answerVideo(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.notdownload), latestToast());
        assertEquals(Finish, activity.gameState.gameState);

        // A later video closed before it completes ends the run too.
        activity.gameState.gameState = Game;
        activity.unityAd.onHide();
        assertEquals(Finish, activity.gameState.gameState);

        activity.gameState.gameState = Game;
        // The second argument marks the video as skipped, so hiding it still ends the run.
        activity.unityAd.onVideoCompleted("rewardedVideo", true);
        activity.unityAd.onHide();
        assertEquals(Finish, activity.gameState.gameState);
    }

    @Test
    public void interstitialOnFirstAndThirdTransitionWazzWhenReadyElseAdMob() {
        idle(6000); // the start ad is shown, and the next one loaded
        // This first transition shows the ready Wazzapps ad; the count of 2 includes the ad shown
        // at start.
        tap(MainActivity.screenMenu, 400);
        assertEquals("Wazzapps ad", latestToast());
        assertEquals(2, ShadowToast.shownToastCount());

        tap(MainActivity.screenInner, 0);
        answerVideo(AlertDialog.BUTTON_NEGATIVE);
        idle(400);
        // The second transition, to the result, shows no ad, so the count stays at 2.
        assertEquals(2, ShadowToast.shownToastCount());

        // No Wazzapps ad is ready again yet, so the third transition falls back to AdMob, whose
        // toast also carries the ad unit id.
        assertFalse(activity.wazzAdvertising.isAdReady());
        tap(MainActivity.repeat, 0);
        assertTrue(latestToast().startsWith("AdMob ad"));
    }

    @Test
    public void wazzAdAtStartIsShownOnceWhenReadyAndItsTimeStored() {
        idle(2500);
        // The start ad shows up between 2500 and 3500 ms after launch, once it is ready.
        assertEquals(0, ShadowToast.shownToastCount());
        idle(1000);
        assertEquals("Wazzapps ad", latestToast());
        String shown = PreferenceManager.getDefaultSharedPreferences(activity).getString("wazzad_showtime", null);
        // The show time is stored as the text of a long.
        assertTrue(Long.parseLong(shown) > 0);
        idle(10000);
        // Ten more seconds bring no second show, so the start ad is shown once.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void stopEndsTheWazzPolling() {
        // Stopping before the ad is ready means neither the ad nor its stored time ever appears.
        controller.pause().stop();
        idle(10000);
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("wazzad_showtime"));
    }

    @Test
    public void permissionIsAskedAndItsAnswerTold() {
        // Without the permission, requestPermission asks for it and answers false.
        assertFalse(activity.requestPermission(WRITE, activity.REQUEST_WRITE));
        assertEquals(activity.REQUEST_WRITE, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(activity.REQUEST_WRITE, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_notgranted), latestToast());
        activity.onRequestPermissionsResult(activity.REQUEST_WRITE, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permission_granted), latestToast());
        // The granted answer also saves the picture.
        assertEquals(1, pictures());
        activity.onRequestPermissionsResult(99, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        // An unknown request code adds no toast: the three are the refusal, the grant and the
        // saved picture.
        assertEquals(3, ShadowToast.shownToastCount());

        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        assertTrue(activity.requestPermission(WRITE, activity.REQUEST_WRITE));
    }

    private static int pictures() {
        String[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        // list returns null while the Pictures folder doesn't exist, counted as no files.
        return files == null ? 0 : files.length;
    }

    @Test
    public void resultButtonsSaveThePictureAndShareTheResult() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        MainActivity.load.performClick();
        assertEquals(1, pictures());

        MainActivity.vk.performClick();
        ShadowActivity.IntentForResult toVk = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.vkontakte.android", toVk.intent.getPackage());
        assertTrue(toVk.intent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("store/apps/details?id=com.jallevan.runningtrack"));
        // receiveResult hands the VK result back to the activity, which reports it with the shared
        // toast.
        shadowOf(activity).receiveResult(toVk.intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.shared), latestToast());
        // REQUEST_VK + 1 is not VK's code, so no toast is shown and 1 comes back.
        assertEquals(1, activity.shareAll.activityResultVK(Share.REQUEST_VK + 1, Activity.RESULT_OK, null));

        MainActivity.insta.performClick();
        // Instagram is started without a result but is still recorded as the next started
        // activity.
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
        MainActivity.share.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // checkActivities makes starting an intent that no installed app handles throw
        // ActivityNotFoundException, which send turns into the noapp toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        MainActivity.vk.performClick();
        assertEquals(activity.getString(R.string.noapp), latestToast());
    }
}
