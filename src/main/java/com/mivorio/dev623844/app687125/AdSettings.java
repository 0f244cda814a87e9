package com.mivorio.dev623844.app687125;

public final class AdSettings {

    private AdSettings() {
    }

    public enum AdBannerSize {
        /** The standard banner below a screen's content. */
        CONTENT
    }
}
