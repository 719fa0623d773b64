package com.veltaren.android.util;

import android.webkit.WebViewClient;

/**
 * Opens the links of a page in its own WebView.
 */
public class GenericWebViewClient extends WebViewClient {
}
