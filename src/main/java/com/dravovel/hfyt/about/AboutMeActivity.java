/*
 * Shows an about screen with the installed version name and routes its four buttons: back, update
 * check, feedback and help. An update check fetches a version list over HTTP and compares its
 * first entry with the installed version. It then either reports the app is current, offers to
 * install an APK already in the public Downloads folder, or offers a download through
 * UpdateService. A saved APK is reused only when its package name and signatures match the running
 * app. LoadFram sets version, which the update check and the feedback intent read later.
 */
package com.dravovel.hfyt.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.UpdateItem;
import com.dravovel.hfyt.service.UpdateFileProvider;
import com.dravovel.hfyt.service.UpdateService;
import com.dravovel.hfyt.setting.AboutMeParseUtil;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.view.DialogShow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.tsz.afinal.http.AjaxCallBack;

public class AboutMeActivity extends CActivity implements View.OnClickListener {

	/**
	 * Filled once in LoadFram; stays null if the package lookup fails.
	 */
	private PackageInfo info = null;
	private ArrayList<UpdateItem> update = null;
	/**
	 * Installed version name; remains null when info is null, and is then passed as-is to the
	 * version comparison and to FeedBackActivity.
	 */
	private String version = null;

	@Override
	protected void InitView() {

	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.aboutme);

		findViewById(R.id.aboutme_back).setOnClickListener(this);
		findViewById(R.id.aboutme_update).setOnClickListener(this);
		findViewById(R.id.aboutme_feedback).setOnClickListener(this);
		findViewById(R.id.aboutme_help).setOnClickListener(this);
		
		TextView aboutme_version = (TextView) findViewById(R.id.aboutme_version);
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			version = info.versionName;
			aboutme_version.setText("版本号:V" + version);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aboutme_back:
			finish();
			break;
		case R.id.aboutme_update:
			sendVersionReq();// 版本更新
			break;
		case R.id.aboutme_feedback:
			Intent intent = new Intent(AboutMeActivity.this,
					FeedBackActivity.class);
			intent.putExtra("version", version);
			startActivity(intent);
			break;
		case R.id.aboutme_help:
			Intent helpIntent = new Intent(this, HelpActivity.class);
			helpIntent.putExtra("url", HttpClentLinkNet.ip + "/help/");
			helpIntent.putExtra("title", "使用帮助");
			startActivity(helpIntent);
			break;
		}
	}

	public void sendVersionReq() {

		String url = HttpClentLinkNet.getInstants().getUpdateUrlPath();
	
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null response becomes an empty string, so the parser always receives a String.
				String jsv = "";
				if (t != null) {
					jsv = String.valueOf(t);
				}
				update = AboutMeParseUtil.getAboutMeData(jsv).getList();
				// Only the first list entry counts. A null or empty list means up to date, as does
				// a first entry that CommonTools.newVersion does not report as newer.
				if (update == null || update.size() == 0
						|| !CommonTools.newVersion(update.get(0).getVersionNo(), version)) {
					Toast.makeText(AboutMeActivity.this, "已是最新版本", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The saved file name joins Constants.APP_name, the version number and ".apk".
					// For example, a versionNo of 2.1 gives APP_name followed by "2.1.apk" in
					// Downloads.
					final File installfile = new File(Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOWNLOADS)
							.getAbsolutePath()
							+ "//"
							+ Constants.APP_name
							+ update.get(0).getVersionNo() + ".apk");
					// A file that exists but fails the signature check is not installed; the flow
					// falls through to a new download.
					if (installfile.exists() && isSignedLikeSelf(installfile)) {
						showInstallDialog(installfile, update.get(0)
								.getVersionNo());
					} else {
						softwareUpdate(update.get(0).getDownUrl(), update
								.get(0).getVersionNo());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(AboutMeActivity.this, "获取版本失败",
						Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public void showInstallDialog(final File installFile, final String version) {

		DialogShow.dialogShow1(this, false, false, version,
				new DialogShow.ICheckedCallBack() {
					@Override
					public void OnCheckedCallBackDispath(boolean flag,
							boolean onView) {
						if (flag) {
							// Confirming clears the stored "version" preference before handing off
							// to the installer.
							SharePreferenceDataUtil.setSharedStringData(
									AboutMeActivity.this,
									"version",
									"");
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The read-permission grant lets the installer open the content URI
							// from UpdateFileProvider.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(
									UpdateFileProvider.uri(installFile),
									"application/vnd.android.package-archive");
							startActivity(intent);
						}
					}
				});
	}

	private boolean isSignedLikeSelf(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// Rejects archives the package manager cannot parse, ones with no signatures, and ones
		// built for another package name.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so both arrays must hold the
			// same signatures in the same sequence.
			return Arrays.equals(self.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// Returns false instead of throwing if the app's own package info can't be read.
			return false;
		}
	}

	// 软件升级
	public void softwareUpdate(final String softwareurl, final String version) {

		// The download starts only when the user confirms; declining starts nothing.
		DialogShow.dialogShow1(this, true, false, version,
				new DialogShow.ICheckedCallBack() {
					@Override
					public void OnCheckedCallBackDispath(boolean flag,
							boolean onView) {
						if (flag) {
							UpdateService upService = new UpdateService();
							upService.startDownload(AboutMeActivity.this,
									softwareurl, version);
						}
					}
				});
	}
}
