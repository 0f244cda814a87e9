/*
 * Builds the Share chooser: an ACTION_SEND intent of type text/plain with app_name as EXTRA_TEXT,
 * wrapped by createChooser with share_using as its title.
 */
package com.mivorio.dev623844.app687125;

import android.content.Context;
import android.content.Intent;

public final class ShareIntents {

    private ShareIntents() {
    }

    /**
     * A chooser that sends the app's name as text.
     */
    public static Intent createShareIntent(Context context) {
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
        return Intent.createChooser(sendIntent, context.getString(R.string.share_using));
    }
}
