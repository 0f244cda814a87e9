/*
 * Finds the launcher activity as a home screen would, by resolving a MAIN/LAUNCHER intent limited
 * to this package. It then builds that activity through setup and drains the main looper before
 * handing it back. start draws the resulting decor view into an ARGB_8888 bitmap. The class runs
 * with NATIVE graphics mode, so drawing uses real native rendering rather than a no-op canvas.
 */
package com.mivorio.dev623844.app687125;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: runs the manifest's launcher activity under Robolectric, lays it out and
 * writes its screen to target/launcher.png. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the activity that the manifest names MAIN/LAUNCHER, as a launcher would. */
    static Activity startLauncher() throws ClassNotFoundException {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity returns null when nothing in the package declares MAIN/LAUNCHER, which
        // would end here in a NullPointerException.
        final String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Loading the class by the resolved name starts whatever the manifest names; asSubclass
        // throws ClassCastException if it is not an Activity, and setClassName makes the intent
        // the activity receives explicit.
        final Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), intent.setClassName(context, name))
                .setup().get();
        // Runs work posted to the main looper during setup, so it has taken effect before the
        // caller uses the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        final Activity activity = startLauncher();

        final View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Resolved against the JVM's working directory; FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        final File png = new File("target/launcher.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen: " + png);
    }
}
