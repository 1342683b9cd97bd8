package com.dravovel.hfyt.smart;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 75: the speaker's smart picks follow the interest tags chosen for it; a pick plays on the speaker. */
public class SmartRecommendActivityTest extends SpeakerTestBase {

	private static ListView loaded(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows + 2 && list.getChildCount() > rows / 2;
			}
		});
		return list;
	}

	private Callable<Boolean> tags(final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.store().where("deviceTags", "deviceId", DEVICE_ID).size() == count;
			}
		};
	}

	/** Taps the shown row whose text view textId reads text. */
	private static void tap(ListView list, int textId, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = (TextView) row.findViewById(textId);
			if (t != null && text.equals(t.getText().toString())) {
				int pos = list.getPositionForView(row);
				list.performItemClick(row, pos, pos);
				return;
			}
		}
		assertNotNull("no row " + text, null);
	}

	@Test
	public void picksFollowTheTagsAndPlayOnTheSpeaker() throws Exception {
		SmartRecommendActivity smart = Robolectric.buildActivity(SmartRecommendActivity.class).setup().get();
		loaded((ListView) smart.findViewById(R.id.smart_list), 9);

		// the top bar's right button: the interest tags; choose 有声书, drop 流行
		((ViewGroup) smart.findViewById(R.id.smart_top_view)).getChildAt(2).performClick();
		Intent intent = shadowOf(smart).getNextStartedActivity();
		InterestLableActivity tagScreen = Robolectric.buildActivity(InterestLableActivity.class, intent).setup().get();
		ListView tagList = loaded((ListView) tagScreen.findViewById(R.id.interest_list), 4);
		tap(tagList, R.id.interest_lable_name_txt, "有声书");
		waitFor(tags(2));
		tap(tagList, R.id.interest_lable_name_txt, "流行");
		waitFor(tags(1));

		smart = Robolectric.buildActivity(SmartRecommendActivity.class).setup().get();
		ListView picks = loaded((ListView) smart.findViewById(R.id.smart_list), 3);
		tap(picks, R.id.smart_zhuanji_name_txt, "三体");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getCurrUrl().endsWith("/stream/song-90030");
			}
		});
	}
}
