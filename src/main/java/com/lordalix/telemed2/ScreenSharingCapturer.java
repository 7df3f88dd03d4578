/*
 * Supplies OpenTok with video frames copied from an on-screen view. A self-rescheduling Runnable
 * on the main looper redraws the view into a reused ARGB bitmap and hands its pixel array to
 * provideIntArrayFrame every 1000 / FPS = 200 ms. The capturing and paused flags gate that loop:
 * startCapture and onResume post it only when the other flag allows, and stopCapture and onPause
 * take it off the queue.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.opentok.android.BaseVideoCapturer;

/**
 * The video source of a shared screen: while capturing, it draws the given view into a bitmap
 * FPS times a second on the main thread and provides its pixels as an ARGB frame.
 */
public class ScreenSharingCapturer extends BaseVideoCapturer {
    private static final String TAG = "ScreenSharingCapturer";
    private static final int FPS = 5;

    private final View contentView;
    private final Handler handler;
    private boolean capturing;
    private boolean paused;
    private Bitmap bitmap;
    private Canvas canvas;
    private int[] frame;

    private final Runnable newFrame = new Runnable() {
        @Override
        public void run() {
            int width = contentView.getWidth();
            int height = contentView.getHeight();
            if (width > 0 && height > 0) {
                // Buffers are rebuilt only when the view's size changes; a 1080 x 1920 view needs
                // a frame array of 2,073,600 ints.
                if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                    frame = new int[width * height];
                }
                // Fills the bitmap with white first, so transparent parts of the view show white
                // instead of pixels from the previous frame.
                canvas.drawColor(Color.WHITE);
                contentView.draw(canvas);
                // The stride equals the width because frame holds exactly one bitmap with no
                // padding between rows.
                bitmap.getPixels(frame, 0, width, 0, 0, width, height);
                provideIntArrayFrame(frame, ARGB, width, height, 0, false);
            }
            // Reposts even when the view has no size yet, so frames begin once layout gives it
            // one.
            handler.postDelayed(this, 1000 / FPS);
        }
    };

    public ScreenSharingCapturer(Context context, View view) {
        this.contentView = view;
        // The main looper runs newFrame on the UI thread, where View.draw has to be called.
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public void init() {
        Log.d(TAG, "init");
    }

    @Override
    public int startCapture() {
        capturing = true;
        if (!paused) {
            handler.post(newFrame);
        }
        return 0;
    }

    @Override
    public int stopCapture() {
        capturing = false;
        handler.removeCallbacks(newFrame);
        return 0;
    }

    @Override
    public void destroy() {
        // stopCapture drops the pending frame; clearing the buffers makes the next frame allocate
        // new ones.
        stopCapture();
        bitmap = null;
        canvas = null;
        frame = null;
    }

    @Override
    public boolean isCaptureStarted() {
        return capturing;
    }

    @Override
    public CaptureSettings getCaptureSettings() {
        CaptureSettings settings = new CaptureSettings();
        // These are the view's size at call time, 0 x 0 before it has been laid out.
        settings.width = contentView.getWidth();
        settings.height = contentView.getHeight();
        settings.fps = FPS;
        settings.format = ARGB;
        return settings;
    }

    @Override
    public void onPause() {
        paused = true;
        handler.removeCallbacks(newFrame);
    }

    @Override
    public void onResume() {
        paused = false;
        if (capturing) {
            handler.post(newFrame);
        }
    }
}
