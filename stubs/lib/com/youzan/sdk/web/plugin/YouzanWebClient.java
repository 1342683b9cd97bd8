/*
 * Replacement for the Youzan shop SDK's YouzanWebClient (the Youzan SDK is not served): the WebViewClient of a
 * shop page; the WebView loads every link itself.
 */
package com.youzan.sdk.web.plugin;

import android.webkit.WebViewClient;

public class YouzanWebClient extends WebViewClient {
}
