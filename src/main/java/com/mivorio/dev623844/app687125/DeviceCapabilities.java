package com.mivorio.dev623844.app687125;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * True when the device says it takes no wallpaper; before API 23 every device does.
     */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getAppContext()).isWallpaperSupported();
    }
}
