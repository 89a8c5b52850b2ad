/*
 * Boots the app's launcher activity under Robolectric and reports what its first screen shows. The
 * activity class comes from the package's launch intent. It is built through its full start-up,
 * then the main looper is advanced so that timed steps run before anything is read. The toolbar,
 * the tabs and the Ringtones rows are read through the static RecyclerView that
 * AppRingtonesFragment keeps, and each view's text is flattened with label. Last, the decor view
 * is drawn into a bitmap and written as a PNG.
 */
package com.allevia.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.cat.and.dog.sounds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric, its host here, as Android does from the manifest: resolves the
 * launcher activity, starts it, lets the consent step and the launch screen pass, then prints what
 * the screen shows and writes a screenshot to target/launch-screen.png. Not part of the tests:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        // The host's part: the media framework reports each sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the activity the manifest marks as MAIN and LAUNCHER.
        // With no such activity, launch is null and the lines below fail.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives create, start and resume and makes the window visible. The launch intent is
        // passed so the activity sees the intent a real launch would give.
        Activity activity = Robolectric.buildActivity(launcherClass, launch).setup().get();
        // Runs every task posted on the main looper while moving its clock 6 seconds forward, so
        // delayed steps finish before the screen is read.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        Toolbar toolbar = activity.findViewById(R.id.toolbar_main_activity);
        System.out.println("Title: " + toolbar.getTitle());
        System.out.println("Tabs: " + label(activity.findViewById(R.id.tab_fragment_app_ringtones))
                + " | " + label(activity.findViewById(R.id.tab_fragment_app_favorites)));
        // Only the children the RecyclerView has laid out are printed, so rows below the
        // 640dp-high screen are not listed. A row without the number view is reported as an ad
        // row.
        RecyclerView list = AppRingtonesFragment.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView number = row.findViewById(R.id.main_list_row_number);
            if (number == null) {
                System.out.println("  [ad] " + label(row));
            } else {
                System.out.println("  " + number.getText() + ". " + label(row.findViewById(R.id.main_list_row_name))
                        + " - " + label(row.findViewById(R.id.main_list_row_description)));
            }
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist there or FileOutputStream throws.
        File png = new File("target/launch-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The texts of a view and of the views inside it.
     */
    private static String label(View view) {
        // A TextView ends the walk, so a Button's text counts once. A null view, or a plain View,
        // gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Walks the children depth-first and joins non-empty texts with one space. A group holding
        // TextViews "Cat" and "", plus a group holding "Dog", yields "Cat Dog".
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = label(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return text.toString();
    }
}
