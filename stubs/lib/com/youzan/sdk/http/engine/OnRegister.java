/*
 * Replacement for the Youzan shop SDK's OnRegister (the Youzan SDK is not served): told how registering a shop
 * user went.
 */
package com.youzan.sdk.http.engine;

public interface OnRegister {
	void onFailed(QueryError error);

	void onSuccess();
}
