/*
 * Stand-in for com.google.android.gms.appindexing.AppIndex of Google App Indexing (a Google
 * service), which no registry serves. Nothing is indexed and nothing goes over the network.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    /** Token passed to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();

    private AppIndex() {
    }

    public static final class AppIndexApi {
        private AppIndexApi() {
        }

        /** Would report that the user started the action; does nothing here. */
        public static void start(GoogleApiClient client, Action action) {
        }

        /** Would report that the user ended the action; does nothing here. */
        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
