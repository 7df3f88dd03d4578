/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

/**
 * Sends audio and video into a session. Its video is what its capturer provides; a camera
 * publisher has no camera here, so its view stays empty. The audio comes from the audio device
 * of AudioDeviceManager.
 */
public class PublisherKit {
    private static final String TAG = "PublisherKit";

    public enum PublisherKitVideoType {
        PublisherKitVideoTypeCamera, PublisherKitVideoTypeScreen
    }

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError exception);
    }

    final String name;
    final BaseVideoCapturer capturer;
    private final BaseVideoRenderer renderer;
    PublisherListener publisherListener;
    /** Set while published. */
    Stream stream;
    Session session;
    private boolean publishVideo = true;
    private PublisherKitVideoType videoType = PublisherKitVideoType.PublisherKitVideoTypeCamera;

    PublisherKit(Context context, String name, BaseVideoCapturer capturer) {
        this.name = name;
        this.capturer = capturer;
        this.renderer = new BaseVideoRenderer(context);
        if (capturer != null) {
            capturer.publisher = this;
        }
    }

    public void setPublisherListener(PublisherListener listener) {
        publisherListener = listener;
    }

    /** The stand-in carries no sound between sessions, so there is nothing to mute. */
    public void setPublishAudio(boolean publishAudio) {
        Log.d(TAG, "setPublishAudio " + name + " " + publishAudio);
    }

    /** Turning video off blanks the stream in the subscribers' views. */
    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
        Stream current = stream;
        if (!publishVideo && current != null) {
            for (SubscriberKit subscriber : current.subscribers) {
                subscriber.onFrame(null);
            }
        }
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }

    /** The in-process link never degrades, so video never falls back to audio only. */
    public void setAudioFallbackEnabled(boolean enabled) {
        Log.d(TAG, "setAudioFallbackEnabled " + name + " " + enabled);
    }

    /** There is no captioning service here: subscribers receive no caption text. */
    public void setPublishCaptions(boolean publishCaptions) {
        Log.d(TAG, "setPublishCaptions " + name + " " + publishCaptions);
    }

    public void setPublisherVideoType(PublisherKitVideoType type) {
        videoType = type;
    }

    /** Releases the publisher: if still published, its stream is withdrawn. */
    public void destroy() {
        if (session != null) {
            session.unpublish(this);
        }
    }

    public View getView() {
        return renderer.getView();
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    /** Starts the video source before publishing, so the publisher's own view shows it. */
    public void startPreview() {
        Log.d(TAG, "startPreview " + name + " " + videoType);
        if (capturer != null && !capturer.isCaptureStarted()) {
            capturer.init();
            capturer.startCapture();
        }
    }

    /** A frame from the capturer: shown here, and to the subscribers while video is published. */
    void onCapturedFrame(Bitmap frame) {
        renderer.onFrame(frame);
        Stream current = stream;
        Session owner = session;
        if (current == null || !publishVideo || owner == null || owner.paused) {
            return;
        }
        for (SubscriberKit subscriber : current.subscribers) {
            subscriber.onFrame(frame);
        }
    }
}
