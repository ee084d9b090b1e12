// Stand-in for Google Play services' GoogleApiClient (the service is not rebuilt): keeps the
// context, APIs and options it was built with, and a connected flag that connect sets (telling the connection
// callbacks onConnected(null)) and disconnect clears. It never fails, so the failure listeners
// are never called; enableAutoManage does nothing more.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Map<Api<?>, Object> apiOptions;
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks, Map<Api<?>, Object> apiOptions) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.apiOptions = apiOptions;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        connected = true;
        // Calls back inside connect itself; the real client connects asynchronously and calls back
        // later on the main thread.
        for (ConnectionCallbacks c : connectionCallbacks) {
            c.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Stand-in plumbing: the options this client was given with api (null if none). */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apiOptions.get(api);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final Map<Api<?>, Object> apiOptions = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The real method connects the client as the activity starts and disconnects it as the
         * activity stops; here connect must be called by hand.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apiOptions.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new ArrayList<>(connectionCallbacks), new HashMap<>(apiOptions));
        }
    }
}
