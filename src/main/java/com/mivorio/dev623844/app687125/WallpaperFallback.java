package com.mivorio.dev623844.app687125;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no app takes the Set-as chooser.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /**
     * True when an app on the device offers the picker.
     */
    public static boolean isAvailable() {
        return pickerIntent().resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static boolean canLaunch() {
        return isAvailable();
    }

    public static void launch(Activity activity) {
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
