package com.bravivia.home.webviewthing;

import android.webkit.WebChromeClient;

/**
 * Common base of the app's web chrome clients; subclasses add the page hooks they need.
 */
public class BraviviaWebChromeClient extends WebChromeClient {
}
