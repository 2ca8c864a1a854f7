// Stand-in for Play Games services' client: no network; Play Services count as present, so a
// connect always signs in and reports onConnected on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient extends f {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder extends f.a_2 {
        public Builder(Context context) {
            super(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // The listener is dropped, since no connect fails in this stub; Play services calls it
            // when a connection fails.
            return this;
        }

        public Builder addApi(com.google.android.gms.common.api.a_2 api) {
            a(api);
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> callbacks;
    private volatile boolean connected;
    /** Counts connects, so a callback posted by an earlier connect that was undone is dropped. */
    private int connects;

    GoogleApiClient(f.a_2 builder) {
        callbacks = new ArrayList<>(builder.callbacks);
    }

    /** Connect: signs in at once and posts onConnected to the main thread. */
    @Override
    public synchronized void d() {
        if (connected) return;
        // This stub reports connected before onConnected runs, unlike Play services, where the
        // client counts as connected only once the connection is made.
        connected = true;
        final int thisConnect = ++connects;
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (GoogleApiClient.this) {
                    if (!connected || thisConnect != connects) return;
                }
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            }
        });
    }

    /** Disconnect: signs out. */
    @Override
    public synchronized void f() {
        connected = false;
    }

    /** Is connected. */
    @Override
    public boolean m() {
        return connected;
    }
}
