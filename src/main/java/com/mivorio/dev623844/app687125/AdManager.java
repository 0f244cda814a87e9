package com.mivorio.dev623844.app687125;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Places the ad network's banners and runs actions through its interstitial.
 */
public final class AdManager {

    private static InterstitialHelperBase interstitial;

    private AdManager() {
    }

    private static InterstitialHelperBase getInterstitial() {
        if (interstitial == null) {
            interstitial = new AdNetworkInterstitial();
        }
        return interstitial;
    }

    /**
     * Puts a banner into layout, in place of any earlier one.
     */
    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.AdBannerSize size) {
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(new AdNetworkBanner(activity, size));
        }
    }

    public static void onActivityCreated() {
        loadInterstitial();
    }

    /**
     * Each path of InterstitialHelperBase ends here: the next interstitial is loaded.
     */
    public static void onInterstitialFinished() {
        loadInterstitial();
    }

    /**
     * Runs action around the interstitial as its ActionTiming says, showing the ad when one is
     * ready.
     */
    static void showInterstitial(Activity activity, Runnable action) {
        final InterstitialHelperBase helper = getInterstitial();
        if (helper.show(action)) {
            helper.showInActivity(activity);
        }
    }

    private static void loadInterstitial() {
        final InterstitialHelperBase helper = getInterstitial();
        if (!helper.isReady() && !helper.isLoading()) {
            helper.load();
        }
    }
}
