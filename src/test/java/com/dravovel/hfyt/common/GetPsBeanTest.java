package com.dravovel.hfyt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravovel.hfyt.ServerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;

public class GetPsBeanTest extends ServerTestBase {
	private PsBean bean;
	private Boolean hasAd;

	private void request(String version) throws Exception {
		GetPsBean getPsBean = new GetPsBean();
		getPsBean.setPsBeanListener(new GetPsBean.GetPsBeanListener() {
			public void setPsBean(PsBean psBean, boolean ishasBitmap) {
				bean = psBean;
				hasAd = ishasBitmap;
			}
		});
		getPsBean.sendGetPsBean(version);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hasAd != null;
			}
		});
	}

	@Test
	public void storedAdComesBackForItsVersion() throws Exception {
		request("1.0");
		assertTrue(hasAd);
		assertEquals("HitFM 夏日音乐节", bean.getName());
		assertTrue(bean.getUrlInfo().startsWith(server.address() + "/radio/"));
	}

	@Test
	public void versionWithoutAdGetsNone() throws Exception {
		request("9.9");
		assertFalse(hasAd);
		assertNull(bean);
	}
}
