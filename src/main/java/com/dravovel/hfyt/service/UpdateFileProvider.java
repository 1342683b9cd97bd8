package com.dravovel.hfyt.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把下载目录里的新版本安装包以 content:// 地址交给安装界面(Android 7 起不能把 file:// 地址交给别的应用)，
 * 调用方在 Intent 上加 FLAG_GRANT_READ_URI_PERMISSION
 */
public class UpdateFileProvider extends ContentProvider {

	private static final String AUTHORITY = "com.dravovel.hfyt.update";

	/** 下载目录里安装包的地址 */
	public static Uri uri(File apk) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(apk.getName()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File apk = new File(UpdateService.downloadDir(getContext()), new File(uri.getLastPathSegment()).getName());
		return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
