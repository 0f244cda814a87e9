/*
 * Subclasses ViewPager with no added behaviour. Both constructors pass straight through; the
 * AttributeSet one is what layout inflation calls.
 */
package com.mivorio.dev623844.app687125;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
