package com.mivorio.dev623844.app687125;

/**
 * The launcher: the root dashboard, with ads.
 */
public class MainActivity extends DashboardActivity {

    @Override
    protected boolean isRootScreen() {
        return true;
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }
}
