/*
 * Stand-in for com.google.android.gms.appindexing.Action of Google App Indexing (a Google
 * service), which no registry serves. Nothing is indexed, so the builder keeps nothing.
 */
package com.google.android.gms.appindexing;

public final class Action {

    private Action() {
    }

    public static final class Builder {
        public Builder(String type) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
