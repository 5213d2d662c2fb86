/*
 * Resolves the launcher activity from the manifest, builds it, checks that ten of its views are
 * visible, and renders its window into a PNG.
 */
package com.RaltaVan.adressstress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: with the Parse server stand-in running, boots the manifest's launcher activity and
 * saves what it shows as target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherActivityShowsTheHomeScreen() throws Exception {
        TestSupport.freshApp();
        Context context = RuntimeEnvironment.getApplication();
        // Going through the launch intent rather than naming HomeScreen makes the test fail if the
        // manifest's launcher entry points elsewhere.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(home instanceof HomeScreen);
        for (int id : new int[] {R.id.exerciseButton, R.id.programButton, R.id.pressureButton, R.id.basicsButton,
                R.id.exerciseHelpButton, R.id.programHelpButton, R.id.pressureHelpButton, R.id.basicsHelpButton,
                R.id.leftButton, R.id.rightButton}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        View screen = home.getWindow().getDecorView();
        // Native graphics mode makes drawing produce real pixels; the bitmap takes the decor
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the test process's working directory, and mkdirs
        // creates the folder on the first run.
        File png = new File("target/screens/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
