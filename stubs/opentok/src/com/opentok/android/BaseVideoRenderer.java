/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/**
 * Shows the latest video frame of a publisher or subscriber in a plain view, scaled to fit
 * inside the view or to fill it, as the STYLE_VIDEO_SCALE style says.
 */
public class BaseVideoRenderer {
    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";
    public static final String STYLE_VIDEO_FIT = "STYLE_VIDEO_FIT";

    private final FrameView view;
    private String scaleStyle = STYLE_VIDEO_FIT;

    BaseVideoRenderer(Context context) {
        view = new FrameView(context);
    }

    public void setStyle(String key, String value) {
        if (STYLE_VIDEO_SCALE.equals(key)) {
            scaleStyle = value;
            view.postInvalidate();
        }
    }

    public View getView() {
        return view;
    }

    /** Shows frame, or nothing when frame is null. */
    void onFrame(Bitmap frame) {
        view.frame = frame;
        view.postInvalidate();
    }

    /**
     * The view the frames are drawn in.
     */
    private class FrameView extends View {
        private volatile Bitmap frame;
        private final Matrix matrix = new Matrix();

        FrameView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap bitmap = frame;
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            float sx = (float) getWidth() / bitmap.getWidth();
            float sy = (float) getHeight() / bitmap.getHeight();
            float scale = STYLE_VIDEO_FILL.equals(scaleStyle) ? Math.max(sx, sy) : Math.min(sx, sy);
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
