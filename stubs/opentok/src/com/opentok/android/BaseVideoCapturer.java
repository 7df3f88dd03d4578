/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 */
package com.opentok.android;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A video source for a Publisher: a subclass captures frames and hands each one to
 * provideIntArrayFrame, which shows it in the publisher's view and in the views of the
 * subscribers of its stream. A session starts the capturer when it publishes the publisher and
 * stops it when it withdraws it.
 */
public abstract class BaseVideoCapturer {
    /** Frame format: one int per pixel, alpha, red, green, blue. */
    public static final int ARGB = 2;

    /**
     * The size, rate and format a capturer delivers.
     */
    public static class CaptureSettings {
        public int width;
        public int height;
        public int fps;
        public int format;
        public int expectedDelay;
    }

    PublisherKit publisher;

    public abstract void init();

    public abstract int startCapture();

    public abstract int stopCapture();

    public abstract void destroy();

    public abstract boolean isCaptureStarted();

    public abstract CaptureSettings getCaptureSettings();

    public abstract void onPause();

    public abstract void onResume();

    /**
     * Delivers one ARGB frame of width x height pixels, turned by rotation degrees and mirrored
     * left to right if mirrorX is set.
     */
    public void provideIntArrayFrame(int[] data, int format, int width, int height, int rotation, boolean mirrorX) {
        PublisherKit target = publisher;
        if (target == null) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888);
        if (rotation != 0 || mirrorX) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if (mirrorX) {
                matrix.postScale(-1, 1);
            }
            frame = Bitmap.createBitmap(frame, 0, 0, width, height, matrix, false);
        }
        target.onCapturedFrame(frame);
    }
}
