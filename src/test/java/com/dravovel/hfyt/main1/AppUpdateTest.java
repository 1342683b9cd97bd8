package com.dravovel.hfyt.main1;

import static org.junit.Assert.assertArrayEquals;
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
import com.dravovel.hfyt.about.AboutMeActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The update check of the main and about screens: the server offers 1.1.0 to the installed 1.0.0. */
public class AppUpdateTest extends AppTestBase {

	/** The installed app and Download/HitFM1.1.0.apk, as the package manager reads it, are signed with the same key. */
	private static File signedLikeTheApp(Application app) {
		Signature key = new Signature("30820122");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { key };
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"HitFM1.1.0.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { key };
		pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		return apk;
	}

	private static AlertDialog dialogSaying(String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, ((TextView) dialog.getWindow().findViewById(R.id.message)).getText().toString());
		return dialog;
	}

	/** The installer is started with a content address of the APK that it may read (Android 7 refuses file:// ones). */
	private static void handedToTheInstaller(final Application app, File apk) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		InputStream in = app.getContentResolver().openInputStream(install.getData());
		assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
		in.close();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		File apk = signedLikeTheApp(app);

		startApp();
		dialogSaying("发现HitFM1.1.0，\n现在升级到新版本？").getWindow().findViewById(R.id.positive_text).performClick();

		handedToTheInstaller(app, apk);
		ZipFile zip = new ZipFile(apk);
		assertTrue(zip.getEntry("version.txt") != null);
		zip.close();
	}

	@Test
	public void anAlreadyDownloadedVersionIsHandedToTheInstallerFromTheMainAndAboutScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File apk = signedLikeTheApp(app);
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), "HitFM 1.1.0".getBytes("UTF-8"));

		startApp();
		dialogSaying("HitFM1.1.0已为你准备好了\n是否立即安装？").getWindow().findViewById(R.id.positive_text).performClick();
		handedToTheInstaller(app, apk);

		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		ShadowAlertDialog.reset();
		about.findViewById(R.id.aboutme_update).performClick();
		dialogSaying("HitFM1.1.0已为你准备好了\n是否立即安装？").getWindow().findViewById(R.id.positive_text).performClick();
		handedToTheInstaller(app, apk);
	}
}
