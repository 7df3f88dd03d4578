package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (run by the README's start command, not by the test run): the host's part. It starts
 * the backend stand-in and runs the app from its launcher, AppAuthenticationActivity, following
 * each activity the app starts, and for each screen prints the texts it shows and writes a
 * screenshot to target/start/. With -Dstart.email and -Dstart.password it signs in on Login and
 * follows on to the user's dashboard.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    int screens = 0;

    @Test
    public void start() throws Exception {
        Activity current = start(AppAuthenticationActivity.class, launcherIntent());
        current = followAll(current);
        String email = System.getProperty("start.email", "");
        if (current instanceof Login && !email.isEmpty()) {
            fill(current, R.id.sUser, email);
            fill(current, R.id.sPass, System.getProperty("start.password", ""));
            click(current, R.id.login);
            followAll(current);
        }
    }

    /** Shows the screen, then starts each activity the app starts, until none is started. */
    Activity followAll(Activity current) throws Exception {
        show(current);
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() == null) {
                System.out.println("(the app asked for " + next + ", which no screen here takes)");
                continue;
            }
            current = follow(next);
            show(current);
        }
        return current;
    }

    /** Prints the texts of the activity and its showing dialogs and saves a screenshot. */
    void show(Activity a) throws Exception {
        screens++;
        System.out.println("=== " + a.getClass().getSimpleName());
        View root = a.getWindow().getDecorView();
        for (String t : visibleTexts(root)) {
            System.out.println("  " + t);
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getOwnerActivity() == a) {
                View dv = d.getWindow().getDecorView();
                System.out.println("  --- dialog");
                for (String t : visibleTexts(dv)) {
                    System.out.println("    " + t);
                }
                canvas.save();
                canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
                dv.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, screens + "-" + a.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screenshot " + png.getPath() + ")");
    }
}
