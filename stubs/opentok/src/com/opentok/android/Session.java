/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 * The video service is played within this process: sessions built with the same session id see
 * each other's connections, streams and signals. Media is carried as described in PublisherKit,
 * SubscriberKit and BaseAudioDevice.
 */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A client's session. Each call is carried out on the main looper, in call order, and the
 * listeners are called there. The service never drops a connection or archives, so the
 * reconnection and archive listeners are never called.
 */
public class Session {
    private static final String TAG = "Session";

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError exception);
    }

    public interface ArchiveListener {
        void onArchiveStarted(Session session, String id, String name);

        void onArchiveStopped(Session session, String id);
    }

    public interface ConnectionListener {
        void onConnectionCreated(Session session, Connection connection);

        void onConnectionDestroyed(Session session, Connection connection);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public interface ReconnectionListener {
        void onReconnecting(Session session);

        void onReconnected(Session session);
    }

    /**
     * Builds a session for an API key and session id.
     */
    public static class Builder {
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(apiKey, sessionId);
        }
    }

    /** The connected sessions of this process, by session id. */
    private static final Map<String, List<Session>> SESSIONS = new HashMap<>();

    private final String apiKey;
    private final String sessionId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionListener sessionListener;
    private ArchiveListener archiveListener;
    private ConnectionListener connectionListener;
    private SignalListener signalListener;
    private ReconnectionListener reconnectionListener;
    /** Set while connected. */
    private Connection connection;
    private final List<PublisherKit> publishers = new ArrayList<>();
    private final List<SubscriberKit> subscribers = new ArrayList<>();
    volatile boolean paused;

    private Session(String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void setArchiveListener(ArchiveListener listener) {
        archiveListener = listener;
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    public void setSignalListener(SignalListener listener) {
        signalListener = listener;
    }

    public void setReconnectionListener(ReconnectionListener listener) {
        reconnectionListener = listener;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** This client's connection, or null while not connected. */
    public Connection getConnection() {
        return connection;
    }

    /**
     * Joins the session: onConnected, then the connections and streams already there are
     * reported here and this connection is reported to the others.
     */
    public void connect(final String token) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    error(OpentokError.ErrorCode.SessionIllegalState, "This session is already connected");
                    return;
                }
                if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(token)) {
                    error(OpentokError.ErrorCode.SessionInvalidSessionId, "Cannot connect: no session id or token");
                    return;
                }
                Log.d(TAG, "connect: " + sessionId + " key " + apiKey);
                List<Session> peers = peers();
                connection = new Connection();
                synchronized (SESSIONS) {
                    List<Session> joined = SESSIONS.get(sessionId);
                    if (joined == null) {
                        joined = new ArrayList<>();
                        SESSIONS.put(sessionId, joined);
                    }
                    joined.add(Session.this);
                }
                if (sessionListener != null) {
                    sessionListener.onConnected(Session.this);
                }
                for (Session peer : peers) {
                    if (connectionListener != null) {
                        connectionListener.onConnectionCreated(Session.this, peer.connection);
                    }
                    if (peer.connectionListener != null) {
                        peer.connectionListener.onConnectionCreated(peer, connection);
                    }
                }
                for (Session peer : peers) {
                    for (PublisherKit publisher : new ArrayList<>(peer.publishers)) {
                        if (sessionListener != null) {
                            sessionListener.onStreamReceived(Session.this, publisher.stream);
                        }
                    }
                }
            }
        });
    }

    /**
     * Leaves the session: this client's subscribers stop, its streams are dropped for the
     * others, its connection is reported gone, then onDisconnected.
     */
    public void disconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connection == null) {
                    return;
                }
                for (SubscriberKit subscriber : new ArrayList<>(subscribers)) {
                    forget(subscriber);
                }
                for (PublisherKit publisher : new ArrayList<>(publishers)) {
                    withdraw(publisher);
                }
                synchronized (SESSIONS) {
                    SESSIONS.get(sessionId).remove(Session.this);
                }
                Connection left = connection;
                connection = null;
                for (Session peer : peers()) {
                    if (peer.connectionListener != null) {
                        peer.connectionListener.onConnectionDestroyed(peer, left);
                    }
                }
                if (sessionListener != null) {
                    sessionListener.onDisconnected(Session.this);
                }
            }
        });
    }

    /** Puts the call on hold here: no video is sent or shown and the audio device pauses. */
    public void onPause() {
        paused = true;
        BaseAudioDevice device = AudioDeviceManager.getAudioDevice();
        if (device != null) {
            device.onPause();
        }
    }

    /** Takes the call off hold. */
    public void onResume() {
        paused = false;
        BaseAudioDevice device = AudioDeviceManager.getAudioDevice();
        if (device != null) {
            device.onResume();
        }
    }

    /**
     * Offers the publisher's stream: its capturer and the audio device start capturing, the
     * publisher gets onStreamCreated and the other sessions onStreamReceived.
     */
    public void publish(final PublisherKit publisher) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connection == null) {
                    error(OpentokError.ErrorCode.SessionNotConnected, "Cannot publish: the session is not connected");
                    return;
                }
                publisher.stream = new Stream(publisher.name, connection, publisher);
                publisher.session = Session.this;
                publishers.add(publisher);
                if (publisher.capturer != null && !publisher.capturer.isCaptureStarted()) {
                    publisher.capturer.init();
                    publisher.capturer.startCapture();
                }
                BaseAudioDevice device = AudioDeviceManager.getAudioDevice();
                if (device != null) {
                    device.addCapture();
                }
                if (publisher.publisherListener != null) {
                    publisher.publisherListener.onStreamCreated(publisher, publisher.stream);
                }
                for (Session peer : peers()) {
                    if (peer.sessionListener != null) {
                        peer.sessionListener.onStreamReceived(peer, publisher.stream);
                    }
                }
            }
        });
    }

    /** Withdraws a stream published here. */
    public void unpublish(final PublisherKit publisher) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (publishers.contains(publisher)) {
                    withdraw(publisher);
                }
            }
        });
    }

    /** Starts receiving a stream; the subscriber gets onConnected. */
    public void subscribe(final SubscriberKit subscriber) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connection == null) {
                    error(OpentokError.ErrorCode.SessionNotConnected, "Cannot subscribe: the session is not connected");
                    return;
                }
                subscriber.session = Session.this;
                subscribers.add(subscriber);
                subscriber.getStream().subscribers.add(subscriber);
                BaseAudioDevice device = AudioDeviceManager.getAudioDevice();
                if (device != null) {
                    device.addRender();
                }
                if (subscriber.subscriberListener != null) {
                    subscriber.subscriberListener.onConnected(subscriber);
                }
            }
        });
    }

    /** Stops receiving a stream. */
    public void unsubscribe(final SubscriberKit subscriber) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                forget(subscriber);
            }
        });
    }

    /**
     * Sends a signal to every client of the session, this one included, with this client's
     * connection as the sender. A session that is not connected sends nothing.
     */
    public void sendSignal(final String type, final String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connection == null) {
                    Log.d(TAG, "sendSignal: not connected, " + type + " not sent");
                    return;
                }
                List<Session> receivers = peers();
                receivers.add(Session.this);
                for (Session receiver : receivers) {
                    if (receiver.signalListener != null) {
                        receiver.signalListener.onSignalReceived(receiver, type, data, connection);
                    }
                }
            }
        });
    }

    /** The other connected sessions of this session id. */
    private List<Session> peers() {
        synchronized (SESSIONS) {
            List<Session> peers = new ArrayList<>();
            List<Session> joined = SESSIONS.get(sessionId);
            if (joined != null) {
                peers.addAll(joined);
            }
            peers.remove(this);
            return peers;
        }
    }

    private void error(OpentokError.ErrorCode code, String message) {
        Log.d(TAG, "error: " + code + " " + message);
        if (sessionListener != null) {
            sessionListener.onError(this, new OpentokError(OpentokError.ErrorDomain.SessionErrorDomain, code, message));
        }
    }

    /** Ends a publisher's stream: its subscribers stop and the others get onStreamDropped. */
    private void withdraw(PublisherKit publisher) {
        Stream stream = publisher.stream;
        publishers.remove(publisher);
        for (SubscriberKit subscriber : stream.subscribers) {
            subscriber.session.forget(subscriber);
        }
        publisher.stream = null;
        publisher.session = null;
        if (publisher.capturer != null) {
            publisher.capturer.stopCapture();
        }
        BaseAudioDevice device = AudioDeviceManager.getAudioDevice();
        if (device != null) {
            device.removeCapture();
        }
        for (Session peer : peers()) {
            if (peer.sessionListener != null) {
                peer.sessionListener.onStreamDropped(peer, stream);
            }
        }
        if (publisher.publisherListener != null) {
            publisher.publisherListener.onStreamDestroyed(publisher, stream);
        }
    }

    /** Stops a subscriber of this session, if it is subscribed here. */
    private void forget(SubscriberKit subscriber) {
        if (!subscribers.remove(subscriber)) {
            return;
        }
        subscriber.getStream().subscribers.remove(subscriber);
        subscriber.session = null;
        BaseAudioDevice device = AudioDeviceManager.getAudioDevice();
        if (device != null) {
            device.removeRender();
        }
    }
}
