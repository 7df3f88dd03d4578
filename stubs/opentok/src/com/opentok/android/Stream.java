/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 * A Stream is what a published PublisherKit offers to the other sessions of its session id.
 */
package com.opentok.android;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A published stream: its name, id, the connection and publisher it comes from, and the
 * subscribers that receive it.
 */
public class Stream {
    private final String streamId = UUID.randomUUID().toString();
    private final String name;
    final Connection connection;
    final PublisherKit publisher;
    final List<SubscriberKit> subscribers = new CopyOnWriteArrayList<>();

    Stream(String name, Connection connection, PublisherKit publisher) {
        this.name = name;
        this.connection = connection;
        this.publisher = publisher;
    }

    public String getName() {
        return name;
    }

    public String getStreamId() {
        return streamId;
    }
}
