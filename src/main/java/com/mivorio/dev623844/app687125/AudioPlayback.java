package com.mivorio.dev623844.app687125;

public final class AudioPlayback {

    private AudioPlayback() {
    }

    /**
     * The states that an audio broadcast names in its extra.
     */
    public enum AudioState {
        Preparing, Playing, Paused, Stopped
    }
}
