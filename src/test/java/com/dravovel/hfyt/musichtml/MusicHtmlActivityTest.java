package com.dravovel.hfyt.musichtml;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.http.HttpClentLinkNet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MusicHtmlActivityTest extends ServerTestBase {

	@Test
	public void eventPageShowsItsTitleAndLoadsItsUrl() {
		String url = HttpClentLinkNet.BaseAddr + "/coampaign_detail/1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicHtmlActivity.class);
		intent.putExtra("htmlurl", url);
		intent.putExtra("htmltitle", "HitFM 夏日音乐节");
		intent.putExtra("providerLogo", "-2");
		intent.putExtra("eventid", "1");
		intent.putExtra("linktype", "4");
		MusicHtmlActivity activity = Robolectric.buildActivity(MusicHtmlActivity.class, intent).setup().get();
		assertEquals("HitFM 夏日音乐节", ((TextView) activity.findViewById(R.id.htmltitle)).getText().toString());
		assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.html)).getLastLoadedUrl());
	}
}
