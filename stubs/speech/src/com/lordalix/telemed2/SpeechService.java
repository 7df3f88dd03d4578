/*
 * Stand-in for the app's streaming speech recogniser (see the class comment): no package served here
 * recognises speech.
 */
package com.lordalix.telemed2;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's streaming speech recogniser, used because no package served here
 * recognises speech. The call screens bind it, open a stream per phrase with startRecognizing,
 * feed it the phrase's audio with recognize and close it with finishRecognizing. It takes the
 * audio and recognises nothing: when a phrase is closed each listener hears one final result with
 * empty text.
 */
public class SpeechService extends Service {
    private static final String TAG = "SpeechService";

    public interface Listener {
        void onSpeechRecognized(String text, boolean isFinal);
    }

    private final SpeechBinder mBinder = new SpeechBinder();
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    /** Bytes of audio taken in the open stream, -1 while none is open. */
    private int mStreamBytes = -1;

    public static SpeechService from(IBinder binder) {
        return ((SpeechBinder) binder).getService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void addListener(Listener listener, String lang) {
        Log.d(TAG, "addListener: results in " + lang);
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /** Opens a stream for 16-bit mono audio at sampleRate spoken in lang; true when it is open. */
    public synchronized boolean startRecognizing(int sampleRate, String lang) {
        Log.d(TAG, "startRecognizing: " + sampleRate + " Hz, " + lang);
        mStreamBytes = 0;
        return true;
    }

    public synchronized void recognize(byte[] data, int size) {
        if (mStreamBytes >= 0) {
            mStreamBytes += size;
        }
    }

    public synchronized void finishRecognizing() {
        if (mStreamBytes < 0) {
            return;
        }
        Log.d(TAG, "finishRecognizing: " + mStreamBytes + " bytes, nothing recognised");
        mStreamBytes = -1;
        for (Listener listener : mListeners) {
            listener.onSpeechRecognized("", true);
        }
    }

    /**
     * Hands the bound service to the screens.
     */
    private class SpeechBinder extends Binder {
        SpeechService getService() {
            return SpeechService.this;
        }
    }
}
