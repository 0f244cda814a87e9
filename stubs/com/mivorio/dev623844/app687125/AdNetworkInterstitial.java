package com.mivorio.dev623844.app687125;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial, which is not part of this project. It never loads an
 * ad: none is ready unless a test calls setReady. Showing one ends at once, as done.
 */
public class AdNetworkInterstitial extends InterstitialHelperBase {

    private boolean ready;

    void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    protected int getState() {
        return ActionTiming.RUN_ON_DONE_OR_FAIL;
    }

    @Override
    protected boolean canShow() {
        return canShowAd && ready;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return ready;
    }

    @Override
    protected boolean showInActivity(Activity activity) {
        ready = false;
        onActionDone();
        return true;
    }

    @Override
    protected void load() {
    }
}
