package com.bravivia.home.webviewthing;

import android.webkit.WebViewClient;

/**
 * Common base of the app's web view clients; subclasses add the page hooks they need.
 */
public class BraviviaWebViewClient extends WebViewClient {
}
