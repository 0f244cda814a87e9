/*
 * Base class for interstitial ad helpers that runs a caller's action at a moment picked by
 * getState: before the ad, right after the show call, when the ad finishes, or on finish or
 * failure. show stores the action, and the onActionDone and onActionFailed callbacks, which
 * subclasses call, run it when the state matches and report the end to AdManager. Static fields
 * hold a shared audio-state receiver and the audio item captured when playback pauses.
 */
package com.mivorio.dev623844.app687125;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase
{
    static Context appContext;
    static boolean awaitingAudio;
    static AudioItem pendingAudioItem;

    static LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;

    protected abstract int getState();
    protected abstract boolean canShow();
    protected abstract boolean isLoading();
    protected abstract boolean isReady();

    protected abstract boolean showInActivity(Activity activity);
    protected abstract void load();
    protected void onDismissed() { }

    boolean canShowAd = true;

    /**
     * Runs the stored action for RUN_ON_DONE and RUN_ON_DONE_OR_FAIL, and reports the end to
     * AdManager in every state.
     */
    protected final void onActionDone()
    {
        if (getState() == ActionTiming.RUN_ON_DONE || getState() == ActionTiming.RUN_ON_DONE_OR_FAIL)
        {
            runPendingAction();
        }

        AdManager.onInterstitialFinished();
    }

    /**
     * Only RUN_ON_DONE_OR_FAIL runs the action on failure; under RUN_ON_DONE it stays stored until
     * the next show replaces it.
     */
    protected final void onActionFailed()
    {
        if (getState() == ActionTiming.RUN_ON_DONE_OR_FAIL)
        {
            runPendingAction();
        }

        AdManager.onInterstitialFinished();
    }

    private Runnable pendingAction;

    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            // Cleared after running so a later callback does not repeat the same action.
            pendingAction = null;
        }
    }

    /**
     * Stores the action, then runs it at once when the state is RUN_BEFORE_SHOW or RUN_AFTER_SHOW,
     * or when canShow is false. Example: RUN_ON_DONE with canShow true keeps the action for
     * onActionDone and returns true; any state with canShow false runs the action now and returns
     * false.
     */
    public final boolean show(Runnable action)
    {
        pendingAction = action;
        if (getState() == ActionTiming.RUN_BEFORE_SHOW)
        {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        boolean canShow = canShow();
        if (!canShow || getState() == ActionTiming.RUN_AFTER_SHOW)
        {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        return canShow;
    }

    /**
     * On a Paused state, while awaitingAudio is set, it captures the parcelable audio item and
     * clears the flag; the other states are ignored.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && "".equals(intent.getAction()))
            {
                String extraInfo = intent.getStringExtra("");
                AudioPlayback.AudioState state = AudioPlayback.AudioState.valueOf(extraInfo);
                switch (state)
                {
                    case Preparing:
                    case Stopped:
                    case Playing:
                        break;

                    case Paused:
                        if (awaitingAudio)
                        {
                            pendingAudioItem = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;

                    default: return;
                }
            }
        }
    }

    /**
     * Unregisters the shared receiver; an IllegalArgumentException is logged, and the field is set
     * to null either way.
     */
    static void unregisterAudioReceiver()
    {
        if (audioReceiver != null)
        {
            try
            {
                broadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException ex)
            {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + ex.getMessage());
                ex.printStackTrace();
            }
            audioReceiver = null;
        }
    }
}
