// Stand-in for Google Play services' Status: a status code (0 or below = success) and message.
package com.google.android.gms.common.api;

/**
 * Has no getStatusCode or getStatusMessage, which the real Status offers.
 */
public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
