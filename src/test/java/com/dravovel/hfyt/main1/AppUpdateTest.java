package com.dravovel.hfyt.main1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.AppTestBase;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The update check of the main screen: the server offers 1.1.0 to the installed 1.0.0. */
public class AppUpdateTest extends AppTestBase {

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// the installed app and the APK the server gives are signed with the same key
		Signature key = new Signature("30820122");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { key };
		final File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"HitFM1.1.0.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { key };
		pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);

		startApp();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现HitFM1.1.0，\n现在升级到新版本？",
				((TextView) dialog.getWindow().findViewById(R.id.message)).getText().toString());
		dialog.getWindow().findViewById(R.id.positive_text).performClick();

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		ZipFile zip = new ZipFile(apk);
		assertTrue(zip.getEntry("version.txt") != null);
		zip.close();
	}
}
