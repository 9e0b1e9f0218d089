/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: a client
 * built by its Builder that connects to nothing (the project only builds it).
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
