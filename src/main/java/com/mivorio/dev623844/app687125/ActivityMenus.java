package com.mivorio.dev623844.app687125;

import android.app.Activity;

public final class ActivityMenus {

    private ActivityMenus() {
    }

    /**
     * The menu resource named after the activity, such as gallery211179_options_menu, or 0 when
     * there is none.
     */
    public static int getMenuId(Activity activity) {
        final String name = activity.getClass().getSimpleName().toLowerCase() + "_options_menu";
        return activity.getResources().getIdentifier(name, "menu", activity.getPackageName());
    }
}
