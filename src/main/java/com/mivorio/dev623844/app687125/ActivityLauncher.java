/*
 * Wraps the screen start in a Runnable and hands it to AdManager.showInterstitial, whose
 * interstitial helper decides when the start runs relative to the ad.
 */
package com.mivorio.dev623844.app687125;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Starts the screen of intent, through the interstitial ad.
     */
    public static void start(final Activity activity, final Intent intent) {
        AdManager.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
