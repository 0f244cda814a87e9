package com.mivorio.dev623844.app687125;

/**
 * When InterstitialHelperBase runs its pending action, relative to the ad.
 */
public final class ActionTiming {
    /** Before the ad is shown. */
    public static final int RUN_BEFORE_SHOW = 0;
    /** As the ad is shown. */
    public static final int RUN_AFTER_SHOW = 1;
    /** When the ad is done; a failed ad leaves the action pending. */
    public static final int RUN_ON_DONE = 2;
    /** When the ad is done or has failed. */
    public static final int RUN_ON_DONE_OR_FAIL = 3;

    private ActionTiming() {
    }
}
