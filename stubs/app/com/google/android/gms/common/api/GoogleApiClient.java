/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient of Google Play services, which
 * no registry serves. It connects to nothing: connect() and disconnect() do nothing.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public final class GoogleApiClient {

    private GoogleApiClient() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        /** Takes an API token such as AppIndex.API; the stand-in needs none of them. */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
