/*
 * Captures the current window as a PNG in the shared Pictures folder, and sends a text with the
 * app's store link to VK, Instagram or any app the user picks. Each outcome is reported as a short
 * toast. VK is started for a result under REQUEST_VK so that activityResultVK can report it.
 */
package com.jallevan.runningtrack;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture of the screen and shares the result through VK, Instagram or the chooser.
 */
public class Share {
    public static final int REQUEST_VK = 101;

    private Activity activity;

    public Share(Activity activity){
        this.activity = activity;
    }

    public void save(){
        View screen = activity.getWindow().getDecorView();
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 window needs about 8.3 MB; a window
        // with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is ignored; if the folder can't be made, opening the file throws and the
        // notsaved toast is shown.
        dir.mkdirs();
        File file = new File(dir, "runningtrack_" + System.currentTimeMillis() + ".png");
        try(FileOutputStream out = new FileOutputStream(file)){
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            toast(activity.getString(R.string.saved, file.getPath()));
        } catch (IOException e) {
            toast(activity.getString(R.string.notsaved));
        }
    }

    public void vk(){
        send("com.vkontakte.android", REQUEST_VK);
    }

    public void insta(){
        send("com.instagram.android", -1);
    }

    public void all(){
        activity.startActivity(Intent.createChooser(text(), activity.getString(R.string.share)));
    }

    /** Handles only VK's request code and answers 0 for it; any other code answers 1. */
    public int activityResultVK(int requestCode, int resultCode, Intent data){
        if(requestCode != REQUEST_VK)
            return 1;
        toast(activity.getString(resultCode == Activity.RESULT_OK ? R.string.shared : R.string.notshared));
        return 0;
    }

    private Intent text(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The app name and the package name fill the share text, and the package name ends the
        // store link.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text,
                activity.getString(R.string.app_name), activity.getPackageName()));
        return intent;
    }

    // A request code below 0 starts the app without asking for a result.
    private void send(String app, int requestCode){
        try {
            activity.startActivityForResult(text().setPackage(app), requestCode);
        } catch (ActivityNotFoundException e) {
            toast(activity.getString(R.string.noapp));
        }
    }

    private void toast(String text){
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
