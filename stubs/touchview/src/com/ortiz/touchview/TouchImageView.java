/*
 * Stand-in for TouchImageView (com.ortiz.touchview), used because no registry serves it.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its whole image centred in the view, zoomed by the zoom factor (1 =
 * fit) about the view's centre. setZoom sets the factor and a pinch changes it, between 1 and 5.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 5f;

    private float zoom = MIN_ZOOM;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    /** Zooms the image to scale times its fitted size, kept between 1 and 5. */
    public void setZoom(float scale) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /** Sets the image matrix: fit centre, then the zoom about the view's centre. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        float width = getWidth();
        float height = getHeight();
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        float fit = Math.min(width / imageWidth, height / imageHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(fit, fit);
        matrix.postTranslate((width - imageWidth * fit) / 2f, (height - imageHeight * fit) / 2f);
        matrix.postScale(zoom, zoom, width / 2f, height / 2f);
        setImageMatrix(matrix);
    }
}
