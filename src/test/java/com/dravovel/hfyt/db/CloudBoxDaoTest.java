package com.dravovel.hfyt.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravovel.hfyt.mode.CatogeryItem;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudBoxDaoTest {

	@Test
	public void rememberedSpeakerProviderAndMessageOutliveTheDatabaseAndAreDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		SharePreferenceDataUtil.setSharedStringData(context, "devid", "00112233AABB");
		CloudBoxDao.insertBox(context, "00112233AABB", "客厅");
		CatogeryItem provider = new CatogeryItem();
		provider.setProviderId("5010");
		CloudBoxDao.insert_provider(provider, context);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("cloudbox.db").getPath(), null, 0);
		db.execSQL("INSERT INTO message (title, content, updateTime) VALUES ('系统通知', '欢迎', '2024-01-01')");
		db.close();

		assertEquals("客厅", CloudBoxDao.queryAllBox(context).get(0).getDeviceName());
		assertEquals("5010", CloudBoxDao.queryAll(context).get(0).getProviderId());
		assertEquals("系统通知", CloudBoxDao.queryAllMessage(context).get(0).getTitle());

		CloudBoxDao.deleteBox(context, "00112233AABB");
		CloudBoxDao.delete_provider(context, "5010");
		assertTrue(CloudBoxDao.queryAllBox(context).isEmpty());
		assertTrue(CloudBoxDao.queryAll(context).isEmpty());
	}
}
