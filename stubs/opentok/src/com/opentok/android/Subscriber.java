/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 */
package com.opentok.android;

import android.content.Context;

/**
 * A subscriber to one stream, built with a Builder.
 */
public class Subscriber extends SubscriberKit {

    /**
     * Builds a subscriber for a stream.
     */
    public static class Builder {
        private final Context context;
        private final Stream stream;

        public Builder(Context context, Stream stream) {
            this.context = context;
            this.stream = stream;
        }

        public Subscriber build() {
            return new Subscriber(context, stream);
        }
    }

    private Subscriber(Context context, Stream stream) {
        super(context, stream);
    }
}
