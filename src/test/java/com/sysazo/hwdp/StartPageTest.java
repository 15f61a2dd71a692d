/*
 * Checks the start screen's jobs: finding a device from the Wi-Fi subnet, sending the user to
 * Wi-Fi settings or the platform's picture picker, and the update flow against an UpdateServer.
 * The update tests go through startWithUpdate, which gives ShadowPackageManager the installed
 * app's signer and the signer of the archive at updateFile's path, writes the APK the server hands
 * out, starts the server and only then opens the app. download() then walks the offer dialog and
 * returns the bar that the update tests watch. tearDown closes the server, so a later test cannot
 * reach it.
 */
package com.sysazo.hwdp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.hwdp.ui.StartPageActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.UpdateServer;

/** The start screen's jobs, on the screen the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
	/**
	 * Two signatures that differ; an APK with APP_SIGNER passes the app's signer check, one with
	 * OTHER_SIGNER does not.
	 */
	private static final Signature APP_SIGNER = new Signature("a1b2c3"), OTHER_SIGNER = new Signature("d4e5f6");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private UpdateServer server;

	@After
	public void tearDown() {
		if (server != null)
			server.close();
		AppFlow.reset();
	}

	private static void assertDevice(StartPageActivity page, String name, int image) {
		assertEquals(name, ((TextView) page.findViewById(R.id.text_devname)).getText().toString());
		// An empty name means no device: the connected panel is hidden and the disconnected one
		// shows.
		assertEquals(name.isEmpty() ? View.GONE : View.VISIBLE, page.findViewById(R.id.ly_connected).getVisibility());
		assertEquals(name.isEmpty() ? View.VISIBLE : View.GONE, page.findViewById(R.id.ly_disconnect).getVisibility());
		// Compares the resource the start image's drawable was made from, which tells the two
		// start buttons apart.
		assertEquals(image, shadowOf(((ImageView) page.findViewById(R.id.img_start)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void findsTheDeviceByTheWifiSubnetEverySecond() throws Exception {
		AppFlow.wifi("192.168.165.20");
		StartPageActivity page = AppFlow.startApp();
		shadowOf(page).clearNextStartedActivities(); // the permission request
		assertDevice(page, "DS02W", R.drawable.btn_home_start_connect);
		AppFlow.wifi("192.168.8.30");
		// A little over one second, so the screen's once-a-second check has run with the new
		// address.
		AppFlow.idle(1100);
		assertDevice(page, "OLAY", R.drawable.btn_home_start_connect);
		AppFlow.wifi(null);
		AppFlow.idle(1100);
		assertDevice(page, "", R.drawable.btn_home_start);
		// With no device a tap only toasts; the null check proves no screen was started.
		page.findViewById(R.id.img_start).performClick();
		assertEquals(page.getString(R.string.connect_dev_first), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void bothConnectButtonsOpenWifiSettings() throws Exception {
		AppFlow.wifi(null);
		StartPageActivity page = AppFlow.startApp();
		for (int id : new int[] { R.id.btn_gotoconnect, R.id.btn_reconnect }) {
			page.findViewById(id).performClick();
			// getNextStartedActivity removes the intent it returns, so the second pass sees the
			// second button's own intent.
			assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void galleryOpensThePlatformPickerUnderItsTitle() {
		StartPageActivity page = AppFlow.startApp();
		page.findViewById(R.id.btn_gallery).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(page.getString(R.string.product_gallery), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps a GET_CONTENT request for images, as the title check above confirms it
		// is the gallery's.
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
	}

	/**
	 * The app, signed by APP_SIGNER, starts against the update stand-in serving this version and an
	 * APK signed by apkSigner; Robolectric can't read an APK's signer, so the test tells it.
	 */
	private StartPageActivity startWithUpdate(String version, byte[] apk, Signature apkSigner) throws Exception {
		// an update check left running by an earlier test would meet this test's server
		AppFlow.waitFor("earlier update checks", 5000, () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("StartPageActivity$UpdateThread")));
		PackageManager pm = AppFlow.app().getPackageManager();
		// Robolectric reports these signers for the installed app and, below, for any archive at
		// the update path, as if read from the APK.
		shadowOf(pm).getInternalMutablePackageInfo(AppFlow.app().getPackageName()).signatures = new Signature[] { APP_SIGNER };
		PackageInfo archive = new PackageInfo();
		archive.packageName = AppFlow.app().getPackageName();
		archive.signatures = new Signature[] { apkSigner };
		shadowOf(pm).setPackageArchiveInfo(updateFile().getAbsolutePath(), archive);
		File served = tmp.newFile("hotlife.apk");
		Files.write(served.toPath(), apk);
		// Started after the signers are set, so the app's first update check already meets this
		// test's setup.
		server = new UpdateServer(version, served);
		StartPageActivity page = AppFlow.startApp();
		shadowOf(page).clearNextStartedActivities(); // the permission request
		return page;
	}

	private static File updateFile() {
		// The path the app downloads to; the install intent below names it through the file
		// provider as external/hotmac_update.apk.
		return new File(Environment.getExternalStorageDirectory(), "hotmac_update.apk");
	}

	/** Waits for the update dialog, taps Download and returns the progress bar of the download dialog. */
	private static ProgressBar download(String version) {
		AppFlow.waitFor("the update dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		// The offer's message must end with the served version, e.g. "...1.0.1".
		assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().endsWith(version));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the download dialog open before it is looked up.
		AppFlow.idle(100);
		Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
		return progress.findViewById(R.id.progress);
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		byte[] apk = new byte[40000];
		// Seeded, so each run serves the same 40000 bytes, which are then compared with what was
		// saved.
		new Random(1).nextBytes(apk);
		StartPageActivity page = startWithUpdate("1.0.1", apk, APP_SIGNER);
		ProgressBar bar = download("1.0.1");
		AppFlow.waitFor("the installer", 10000, () -> shadowOf(page).peekNextStartedActivity() != null);
		// The bar is full by the time the installer is asked for.
		assertEquals(bar.getMax(), bar.getProgress());
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content://com.sysazo.hwdp.fileprovider/external/hotmac_update.apk", install.getData().toString());
		assertArrayEquals(apk, Files.readAllBytes(updateFile().toPath()));
	}

	@Test
	public void apkOfAnotherSignerIsDeletedNotInstalled() throws Exception {
		StartPageActivity page = startWithUpdate("1.0.1", new byte[5000], OTHER_SIGNER);
		ProgressBar bar = download("1.0.1");
		// A download signed by another signer reaches full progress and is then deleted.
		AppFlow.waitFor("the download's end", 10000, () -> bar.getProgress() == bar.getMax() && !updateFile().exists());
		// Leaves time for an install intent to show up before checking there is none.
		AppFlow.idle(200);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void sameVersionGivesNoDialog() throws Exception {
		String version = AppFlow.app().getPackageManager().getPackageInfo(AppFlow.app().getPackageName(), 0).versionName;
		startWithUpdate(version, new byte[100], APP_SIGNER);
		// Waits until the app has fetched the version file, then gives the reply time to be
		// handled before checking no dialog opened.
		AppFlow.waitFor("the version check", 5000, () -> server.requests.contains(UpdateServer.VERSION_FILE));
		AppFlow.idle(300);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
