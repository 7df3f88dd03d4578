/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Receives one stream of the session: its video is shown in this subscriber's view while
 * subscribed to video. No caption text is ever delivered (there is no captioning service here).
 */
public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError exception);
    }

    public interface CaptionsListener {
        void onCaptionText(SubscriberKit subscriber, String text, boolean isFinal);
    }

    private final Stream stream;
    private final BaseVideoRenderer renderer;
    SubscriberListener subscriberListener;
    /** The session this subscriber is subscribed in, while it is. */
    Session session;
    private boolean subscribeToAudio = true;
    private boolean subscribeToVideo = true;

    SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        this.renderer = new BaseVideoRenderer(context);
    }

    public void setSubscriberListener(SubscriberListener listener) {
        subscriberListener = listener;
    }

    /** No caption text is produced here, so the listener is never called. */
    public void setCaptionsListener(CaptionsListener listener) {
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }

    public boolean getSubscribeToAudio() {
        return subscribeToAudio;
    }

    /** Turning video off blanks the view until it is turned on and the next frame arrives. */
    public void setSubscribeToVideo(boolean subscribeToVideo) {
        this.subscribeToVideo = subscribeToVideo;
        if (!subscribeToVideo) {
            renderer.onFrame(null);
        }
    }

    /** No caption text is produced here. */
    public void setSubscribeToCaptions(boolean subscribeToCaptions) {
    }

    public Stream getStream() {
        return stream;
    }

    public View getView() {
        return renderer.getView();
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    /** A frame of the stream, or null when the publisher stopped sending video. */
    void onFrame(Bitmap frame) {
        Session owner = session;
        if (frame == null || (subscribeToVideo && owner != null && !owner.paused)) {
            renderer.onFrame(frame);
        }
    }
}
