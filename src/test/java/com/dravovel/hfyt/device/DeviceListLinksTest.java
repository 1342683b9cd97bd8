package com.dravovel.hfyt.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.about.HelpActivity;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device list's "去看看" (buy a speaker) and "连接云听宝" (help) links: pages of this machine's server. */
public class DeviceListLinksTest extends ServerTestBase {

	private static String page(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	@Test
	public void goAndSeeOpensTheShopAndConnectOpensTheGuide() throws Exception {
		// as the main screen's header opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class);
		intent.putExtra("proCode", "-1");
		DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();

		devices.findViewById(R.id.go_and_see_view).performClick();
		intent = shadowOf(devices).getNextStartedActivity();
		assertEquals(MusicHtmlActivity.class.getName(), intent.getComponent().getClassName());
		MusicHtmlActivity shop = Robolectric.buildActivity(MusicHtmlActivity.class, intent).setup().get();
		String url = shadowOf((WebView) shop.findViewById(R.id.html)).getLastLoadedUrl();
		assertEquals(server.address() + "/shop/", url);
		assertTrue(page(url).contains("<h1>购买音箱</h1>"));

		devices.findViewById(R.id.connect_device_txt).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get();
		url = shadowOf((WebView) help.findViewById(R.id.help_html)).getLastLoadedUrl();
		assertEquals(server.address() + "/help/guide/", url);
		assertTrue(page(url).contains("<h1>音箱使用指南</h1>"));
	}
}
