/*
 * Stand-in for com.google.android.gms.appindexing.Thing of Google App Indexing (a Google
 * service), which no registry serves. Nothing is indexed, so the builder keeps nothing.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {

    private Thing() {
    }

    public static final class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
