/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), used because no registry serves it.
 */
package com.opentok.android;

/**
 * An error reported to a session, publisher or subscriber listener.
 */
public class OpentokError {

    public enum ErrorDomain {
        SessionErrorDomain, PublisherErrorDomain, SubscriberErrorDomain
    }

    public enum ErrorCode {
        SessionInvalidSessionId, SessionIllegalState, SessionNotConnected
    }

    private final ErrorDomain errorDomain;
    private final ErrorCode errorCode;
    private final String message;

    OpentokError(ErrorDomain errorDomain, ErrorCode errorCode, String message) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorDomain getErrorDomain() {
        return errorDomain;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
