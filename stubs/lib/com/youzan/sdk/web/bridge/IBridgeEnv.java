/*
 * Replacement for the Youzan shop SDK's IBridgeEnv (the Youzan SDK is not served): the bridge between a shop
 * page and the app, as handed to the app's events.
 */
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
