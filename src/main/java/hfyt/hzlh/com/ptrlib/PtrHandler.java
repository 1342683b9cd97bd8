package hfyt.hzlh.com.ptrlib;

import android.view.View;

/**
 * 下拉刷新的页面回调：能否开始下拉、开始刷新
 */
public interface PtrHandler {

	/** 内容在顶部、可以下拉时返回true */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/** 开始刷新，完成后调用 frame.refreshComplete() */
	void onRefreshBegin(PtrFrameLayout frame);
}
