/*
 * Stand-in for Google Play services' com.google.android.gms.appindexing.AppIndex: only the API key
 * handed to GoogleApiClient.Builder.addApi. App indexing is a cloud service: nothing is indexed.
 */
package com.google.android.gms.appindexing;

public final class AppIndex {

    public static final Object API = new Object();

    private AppIndex() {
    }
}
