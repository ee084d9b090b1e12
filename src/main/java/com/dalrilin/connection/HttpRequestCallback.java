/*
 * Outcome of an HttpRequest on the UI thread: a 200 reply's body, or the failing status (-1 if
 * none).
 */
package com.dalrilin.connection;

public interface HttpRequestCallback
{
    void onResponse(String response);
    void onConnectFailure(int responseCode);
}
