package hfyt.hzlh.com.ptrlib;

import android.view.View;

/**
 * 默认的下拉判断：内容(ListView、GridView、ScrollView等)已滚到顶部才能下拉
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return content != null && !content.canScrollVertically(-1);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}
}
