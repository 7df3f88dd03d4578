/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 * A Connection is one Session's presence in an in-process session (see Session).
 */
package com.opentok.android;

import java.util.UUID;

/**
 * One client's connection to a session, with an id unique in this process.
 */
public class Connection {
    private final String connectionId = UUID.randomUUID().toString();

    Connection() {
    }

    public String getConnectionId() {
        return connectionId;
    }
}
