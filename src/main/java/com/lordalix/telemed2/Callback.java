/*
 * Voice-capture event hooks with empty defaults, so subclasses override only the events they need.
 */
package com.lordalix.telemed2;

public abstract class Callback {
    public void onVoiceStart() {
    }

    public void onVoiceStart(int maxBufferSize) {
    }

    public void onVoice(byte[] data, int size) {
    }

    public void onVoiceEnd() {
    }
}
