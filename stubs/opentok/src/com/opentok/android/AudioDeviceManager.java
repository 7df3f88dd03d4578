/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 */
package com.opentok.android;

/**
 * Holds the process-wide audio device that sessions capture from and render to. There is none
 * until one is set.
 */
public class AudioDeviceManager {
    private static BaseAudioDevice audioDevice;

    public static void setAudioDevice(BaseAudioDevice device) {
        audioDevice = device;
    }

    public static BaseAudioDevice getAudioDevice() {
        return audioDevice;
    }
}
