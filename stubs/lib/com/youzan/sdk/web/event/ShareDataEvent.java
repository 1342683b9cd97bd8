/*
 * Replacement for the Youzan shop SDK's ShareDataEvent (the Youzan SDK is not served): told when a shop page
 * gives something to share.
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public interface ShareDataEvent {
	void call(IBridgeEnv env, GoodsShareModel data);
}
