/*
 * Replacement for the Youzan shop SDK's YouzanChromeClient (the Youzan SDK is not served): the WebChromeClient
 * of a shop page.
 */
package com.youzan.sdk.web.plugin;

import android.webkit.WebChromeClient;

public class YouzanChromeClient extends WebChromeClient {
}
