package com.mivorio.dev623844.app687125;

/**
 * The attribute sets that the app's custom views read, declared in res/values/attrs.xml.
 */
public final class StyleResources {

    private StyleResources() {
    }

    public static final class StyleableAttributes {
        /**
         * By index: 0 fitMode (flags 1 width, 2 height), 1 heightRatio, 2 targetViewId,
         * 3 widthRatio.
         */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private StyleableAttributes() {
        }
    }
}
