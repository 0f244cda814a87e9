package com.mivorio.dev623844.app687125;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner view, which is not part of this project: a plain labelled
 * strip of the banner's height.
 */
public class AdNetworkBanner extends TextView {

    public AdNetworkBanner(Context context, AdSettings.AdBannerSize size) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        // CONTENT is the standard banner, 50dp high.
        setHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
    }
}
