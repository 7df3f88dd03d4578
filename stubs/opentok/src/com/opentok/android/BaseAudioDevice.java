/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 * The in-process service carries no sound between sessions: captured audio written to the
 * AudioBus is taken and dropped, and rendering reads silence.
 */
package com.opentok.android;

import java.nio.ByteBuffer;

/**
 * An audio device: a subclass captures 16-bit PCM into the AudioBus and renders what it reads
 * from it. Sessions start capturing while any publisher is published and rendering while any
 * subscriber is subscribed.
 */
public abstract class BaseAudioDevice {

    public enum OutputMode {
        SpeakerPhone, Handset
    }

    /**
     * Sample rate and channel count of one direction.
     */
    public static class AudioSettings {
        private final int sampleRate;
        private final int numChannels;

        public AudioSettings(int sampleRate, int numChannels) {
            this.sampleRate = sampleRate;
            this.numChannels = numChannels;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getNumChannels() {
            return numChannels;
        }
    }

    /**
     * Where a device hands over captured audio and takes audio to play.
     */
    public class AudioBus {
        /** Takes numberOfSamples captured frames; the stand-in sends them nowhere. */
        public void writeCaptureData(ByteBuffer data, int numberOfSamples) {
        }

        /** Fills data with numberOfSamples frames of silence and returns the frames given. */
        public int readRenderData(ByteBuffer data, int numberOfSamples) {
            int bytes = Math.min(numberOfSamples * 2 * getRenderSettings().getNumChannels(), data.capacity());
            data.clear();
            for (int i = 0; i < bytes; i++) {
                data.put((byte) 0);
            }
            data.flip();
            return bytes / (2 * getRenderSettings().getNumChannels());
        }
    }

    private final AudioBus audioBus = new AudioBus();
    private OutputMode outputMode = OutputMode.SpeakerPhone;
    private int capturing;
    private int rendering;

    public abstract boolean initCapturer();

    public abstract boolean startCapturer();

    public abstract boolean stopCapturer();

    public abstract boolean destroyCapturer();

    public abstract boolean initRenderer();

    public abstract boolean startRenderer();

    public abstract boolean stopRenderer();

    public abstract boolean destroyRenderer();

    public abstract AudioSettings getCaptureSettings();

    public abstract AudioSettings getRenderSettings();

    public abstract int getEstimatedCaptureDelay();

    public abstract int getEstimatedRenderDelay();

    public abstract void onPause();

    public abstract void onResume();

    public AudioBus getAudioBus() {
        return audioBus;
    }

    public boolean setOutputMode(OutputMode mode) {
        outputMode = mode;
        return true;
    }

    public OutputMode getOutputMode() {
        return outputMode;
    }

    /** A publisher was published: the first one starts capturing. */
    synchronized void addCapture() {
        if (capturing++ == 0 && initCapturer()) {
            startCapturer();
        }
    }

    /** A publisher was withdrawn: the last one stops capturing. */
    synchronized void removeCapture() {
        if (capturing > 0 && --capturing == 0) {
            stopCapturer();
            destroyCapturer();
        }
    }

    /** A subscriber was subscribed: the first one starts rendering. */
    synchronized void addRender() {
        if (rendering++ == 0 && initRenderer()) {
            startRenderer();
        }
    }

    /** A subscriber was dropped: the last one stops rendering. */
    synchronized void removeRender() {
        if (rendering > 0 && --rendering == 0) {
            stopRenderer();
            destroyRenderer();
        }
    }
}
