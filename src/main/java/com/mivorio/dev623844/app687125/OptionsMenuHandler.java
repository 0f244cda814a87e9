package com.mivorio.dev623844.app687125;

import android.app.Activity;
import android.view.MenuItem;

public final class OptionsMenuHandler {

    private OptionsMenuHandler() {
    }

    /**
     * Handles the items that every screen shares: Up closes the screen. False for other items.
     */
    public static boolean handleItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
