/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 */
package com.opentok.android;

import android.content.Context;
import android.util.Log;

/**
 * A publisher built with a Builder: from a camera (there is none here) or from a given capturer.
 */
public class Publisher extends PublisherKit {
    private static final String TAG = "Publisher";

    public enum CameraCaptureResolution {
        LOW, MEDIUM, HIGH
    }

    public enum CameraCaptureFrameRate {
        FPS_1, FPS_7, FPS_15, FPS_30
    }

    /**
     * Collects the publisher's name and video source. Rate, resolution and bitrate shape the
     * camera's video and audio encoding, which the stand-in does not do.
     */
    public static class Builder {
        private final Context context;
        private String name;
        private BaseVideoCapturer capturer;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder frameRate(CameraCaptureFrameRate frameRate) {
            return this;
        }

        public Builder resolution(CameraCaptureResolution resolution) {
            return this;
        }

        public Builder audioBitrate(int audioBitrate) {
            return this;
        }

        public Builder capturer(BaseVideoCapturer capturer) {
            this.capturer = capturer;
            return this;
        }

        public Publisher build() {
            return new Publisher(context, name, capturer);
        }
    }

    private Publisher(Context context, String name, BaseVideoCapturer capturer) {
        super(context, name, capturer);
    }

    /** There is no camera device here to switch to. */
    public void cycleCamera() {
        Log.d(TAG, "cycleCamera: no camera");
    }
}
