package com.dravovel.hfyt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.dravovel.hfyt.mode.CatogeryItem;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mycloudbox.MessagePo;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.google.gson.Gson;
import com.solvitor.cloudbox.model.SoundBoxState;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：记住的远程（telnet）云听宝、各设备订阅的服务商、隐藏的本地歌曲、系统消息
 */
public class CloudBoxDao {

	private static final String DB_NAME = "cloudbox.db";
	private static final int DB_VERSION = 1;

	private static final String T_BOX = "box";
	private static final String T_PROVIDER = "provider";
	private static final String T_LOCAL = "localmusic";
	private static final String T_MESSAGE = "message";

	/** 删除本地歌曲完成（LocalPlayActivity 的消息） */
	private static final int MSG_DELETE_DONE = 104;

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + T_BOX + " (deviceid TEXT PRIMARY KEY, deviceName TEXT)");
			db.execSQL("CREATE TABLE " + T_PROVIDER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceid TEXT,"
					+ " providerId TEXT, data TEXT, UNIQUE (deviceid, providerId) ON CONFLICT REPLACE)");
			db.execSQL("CREATE TABLE " + T_LOCAL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " playUrl TEXT UNIQUE ON CONFLICT REPLACE, data TEXT)");
			db.execSQL("CREATE TABLE " + T_MESSAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
					+ " content TEXT, updateTime TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static SQLiteDatabase open(Context context) {
		return new DbHelper(context.getApplicationContext()).getWritableDatabase();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** 当前设备 id（订阅按设备保存） */
	private static String curDevId(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(context, "devid");
	}

	// ---------------- 远程（telnet）设备 ----------------

	public static ArrayList<SoundBoxState> queryAllBox(Context context) {
		ArrayList<SoundBoxState> boxs = new ArrayList<SoundBoxState>();
		SQLiteDatabase db = open(context);
		Cursor c = db.query(T_BOX, new String[] { "deviceid", "deviceName" }, null, null, null, null, null);
		while (c.moveToNext()) {
			SoundBoxState box = new SoundBoxState();
			box.setDeviceid(c.getString(0));
			box.setDeviceName(c.getString(1));
			boxs.add(box);
		}
		c.close();
		db.close();
		return boxs;
	}

	public static void insertBox(Context context, String deviceId, String deviceName) {
		ContentValues v = new ContentValues();
		v.put("deviceid", deviceId);
		v.put("deviceName", deviceName);
		SQLiteDatabase db = open(context);
		db.insertWithOnConflict(T_BOX, null, v, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public static void deleteBox(Context context, String deviceId) {
		SQLiteDatabase db = open(context);
		db.delete(T_BOX, "deviceid=?", new String[] { nz(deviceId) });
		db.close();
	}

	// ---------------- 订阅的服务商 ----------------

	/** 当前设备订阅的服务商 */
	public static ArrayList<CatogeryItem> queryAll(Context context) {
		return queryAll(context, curDevId(context));
	}

	/** 某设备订阅的服务商，按订阅先后 */
	public static ArrayList<CatogeryItem> queryAll(Context context, String deviceId) {
		ArrayList<CatogeryItem> list = new ArrayList<CatogeryItem>();
		Gson gson = new Gson();
		SQLiteDatabase db = open(context);
		Cursor c = db.query(T_PROVIDER, new String[] { "data" }, "deviceid=?",
				new String[] { nz(deviceId) }, null, null, "_id");
		while (c.moveToNext()) {
			list.add(gson.fromJson(c.getString(0), CatogeryItem.class));
		}
		c.close();
		db.close();
		return list;
	}

	/** 当前设备订阅一个服务商（已订阅的更新） */
	public static void insert_provider(CatogeryItem item, Context context) {
		ContentValues v = new ContentValues();
		v.put("deviceid", curDevId(context));
		v.put("providerId", item.getProviderId());
		v.put("data", new Gson().toJson(item));
		SQLiteDatabase db = open(context);
		db.insert(T_PROVIDER, null, v);
		db.close();
	}

	/** 当前设备取消订阅一个服务商 */
	public static void delete_provider(Context context, String providerId) {
		SQLiteDatabase db = open(context);
		db.delete(T_PROVIDER, "deviceid=? AND providerId=?", new String[] { curDevId(context), nz(providerId) });
		db.close();
	}

	/** 清空当前设备的订阅 */
	public static void delete_provider(Context context) {
		SQLiteDatabase db = open(context);
		db.delete(T_PROVIDER, "deviceid=?", new String[] { curDevId(context) });
		db.close();
	}

	// ---------------- 隐藏（删除）的本地歌曲 ----------------

	/** 记下删除的本地歌曲，完成后给 handler 发 104 */
	public static void insert_localList(List<SingleSong> songs, Context context, Handler handler) {
		Gson gson = new Gson();
		SQLiteDatabase db = open(context);
		db.beginTransaction();
		try {
			for (SingleSong song : songs) {
				ContentValues v = new ContentValues();
				v.put("playUrl", song.getPlayUrl());
				v.put("data", gson.toJson(song));
				db.insert(T_LOCAL, null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		if (handler != null) {
			handler.sendEmptyMessage(MSG_DELETE_DONE);
		}
	}

	public static List<SingleSong> queryAllLocalMusic(Context context) {
		List<SingleSong> list = new ArrayList<SingleSong>();
		Gson gson = new Gson();
		SQLiteDatabase db = open(context);
		Cursor c = db.query(T_LOCAL, new String[] { "data" }, null, null, null, null, "_id");
		while (c.moveToNext()) {
			list.add(gson.fromJson(c.getString(0), SingleSong.class));
		}
		c.close();
		db.close();
		return list;
	}

	public static void deleteLocalMusic(Context context, SingleSong song) {
		SQLiteDatabase db = open(context);
		db.delete(T_LOCAL, "playUrl=?", new String[] { song.getPlayUrl() });
		db.close();
	}

	// ---------------- 系统消息 ----------------

	/** 系统消息，新的在前 */
	public static List<MessagePo> queryAllMessage(Context context) {
		List<MessagePo> list = new ArrayList<MessagePo>();
		SQLiteDatabase db = open(context);
		Cursor c = db.query(T_MESSAGE, new String[] { "title", "content", "updateTime" }, null, null, null, null,
				"_id DESC");
		while (c.moveToNext()) {
			MessagePo msg = new MessagePo();
			msg.setTitle(c.getString(0));
			msg.setContent(c.getString(1));
			msg.setUpdateTime(c.getString(2));
			list.add(msg);
		}
		c.close();
		db.close();
		return list;
	}
}
