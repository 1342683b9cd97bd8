package com.dravovel.hfyt.choiceness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.server.Store;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 11: choose which genre tabs show; saved for the user and the tab strip changes. */
public class EditClassifyActivityTest extends AppTestBase {

	@Test
	public void removingAGenreSavesItAndDropsItsTab() throws Exception {
		// logged in before: the start logs in again with the saved phone and password
		SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "loginphone", "13700137000");
		SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "loginpassword", "abcdef");
		startApp();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.isLogin;
			}
		});
		main.findViewById(R.id.scyt_tabs_more).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<EditClassifyActivity> c = Robolectric.buildActivity(EditClassifyActivity.class, intent).setup();
		EditClassifyActivity edit = c.get();
		ListView list = (ListView) edit.findViewById(R.id.edit_classify_list);
		TextView done = (TextView) edit.findViewById(R.id.edit_classify_edit);
		done.performClick();
		assertEquals("完成", done.getText().toString());
		// delete ROCK (the second shown genre)
		list.getAdapter().getView(1, null, list).findViewById(R.id.edit_classify_top_delete).performClick();
		assertEquals("ROCK", ((TextView) list.getAdapter().getView(5, null, list)
				.findViewById(R.id.edit_classify_buttom_text)).getText().toString());
		done.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1,3,4,5".equals(Store.str(server.store().find("users", "id", "10003"), "showType"));
			}
		});
		edit.findViewById(R.id.edit_classify_close).performClick();
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

		assertEquals("EDM", ((TextView) main.findViewById(R.id.scyt_tabs2_text)).getText().toString());
		assertEquals("Country", ((TextView) main.findViewById(R.id.scyt_tabs4_text)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.scyt_tabs5).getVisibility());
	}
}
