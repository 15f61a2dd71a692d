package com.sysazo.hotscalp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.ui.Compare4PicActivity;
import com.sysazo.hotscalp.ui.CompareActivity;
import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotscalp.ui.MemberActivity;
import com.sysazo.hotscalp.ui.PreviewActivity;
import com.sysazo.hotscalp.ui.ProductsActivity;
import com.sysazo.hotscalp.ui.ReportActivity;
import com.sysazo.hotscalp.ui.mem_add_Activity;
import com.sysazo.hotscalp.ui.mem_detail_activity;
import com.sysazo.hotscalp.ui.product_add_activity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.ui.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

/** The scalp part's route: from the app's start to its home, the four shots, the report. */
final class ScalpFlow {
	private ScalpFlow() {
	}

	/** A folder with one sharp JPEG frame: scalp with hairs, dark follicles and shine. */
	static File sharpFrames(File dir) throws IOException {
		dir.mkdirs();
		Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.rgb(214, 170, 150));
		Paint p = new Paint();
		Random r = new Random(6);
		for (int i = 0; i < 60; i++) {
			p.setColor(i % 3 == 0 ? Color.WHITE : Color.rgb(40, 30, 25));
			p.setStrokeWidth(1 + r.nextInt(3));
			float x = r.nextInt(320), y = r.nextInt(240);
			c.drawLine(x, y, x + r.nextInt(120) - 60, y + r.nextInt(120) - 60, p);
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "frame.jpg"))) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return dir;
	}

	/** A folder with one frame cut short in its header, as a frame truncated on the link. */
	static File truncatedFrames(File dir) throws IOException {
		File frame = new File(sharpFrames(dir), "frame.jpg");
		Files.write(frame.toPath(), Arrays.copyOf(Files.readAllBytes(frame.toPath()), 100));
		return dir;
	}

	static File settings(String name) {
		return new File(AppFlow.app().getFilesDir(), "settings/" + name);
	}

	/** From the app's start on a device of this subnet to the scalp home, its settings copied. */
	static HomeActivity home(String ip) throws Exception {
		AppFlow.wifi(ip);
		CameraActivity cam = AppFlow.openCamera(AppFlow.startApp(), CameraActivity.class);
		cam.findViewById(R.id.btn_analysis).performClick();
		HomeActivity home = AppFlow.follow(cam, HomeActivity.class);
		waitCopied();
		return home;
	}

	/** Waits until every file of assets/scalp is in the settings folder at its full size. */
	static void waitCopied() throws IOException {
		String[] names = AppFlow.app().getAssets().list("scalp");
		long[] sizes = new long[names.length];
		for (int i = 0; i < names.length; i++)
			try (InputStream in = AppFlow.app().getAssets().open("scalp/" + names[i])) {
				sizes[i] = in.readAllBytes().length;
			}
		AppFlow.waitFor("the settings files", 5000, () -> {
			for (int i = 0; i < names.length; i++)
				if (settings(names[i]).length() != sizes[i])
					return false;
			return true;
		});
	}

	/** The capture screen, once its first live frame shows. */
	static PreviewActivity preview(ReportActivity report) {
		AppFlow.legacyMediaStore();
		PreviewActivity preview = AppFlow.follow(report, PreviewActivity.class);
		AppFlow.waitFor("a live frame", 5000, () -> PreviewActivity.mbmpSrc != null);
		AppFlow.idle(600);
		return preview;
	}

	/** The compare screen, as the capture screen's compare button opens it. */
	static CompareActivity compare(HomeActivity home) {
		home.findViewById(R.id.btn_start).performClick();
		PreviewActivity preview = preview(AppFlow.follow(home, ReportActivity.class));
		preview.findViewById(R.id.text_compare).performClick();
		return AppFlow.follow(preview, CompareActivity.class);
	}

	/** Presses the shutter as a user does, more than a second after the last press. */
	static void shutter(PreviewActivity preview) {
		AppFlow.idle(1100);
		preview.findViewById(R.id.btn_shutter).performClick();
		AppFlow.idle(1100);
	}

	/** Presses the shutter where a question comes up; answers it and returns what it asked. */
	static String shutterAsked(PreviewActivity preview, int button) {
		String[] asked = new String[1];
		AppFlow.idle(1100);
		// the dialog blocks in a nested loop on the main thread: the answer runs inside it
		new Handler(Looper.getMainLooper()).post(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			asked[0] = shadowOf(dialog).getMessage().toString();
			dialog.getButton(button).performClick();
		});
		preview.findViewById(R.id.btn_shutter).performClick();
		AppFlow.idle(1100);
		return asked[0];
	}

	/** Takes the shots still missing, analyses, and hands the result to the report. */
	static void analyse(ReportActivity report, PreviewActivity preview) {
		while (ReportActivity.m_BitmapSrc[3] == null)
			shutter(preview);
		shutter(preview);
		finishAnalysis(report, preview);
	}

	static void finishAnalysis(ReportActivity report, PreviewActivity preview) {
		AppFlow.waitFor("the analysis", 10000, () -> ReportActivity.bAnalysisFinished && preview.isFinishing());
		assertEquals(21, shadowOf(preview).getResultCode());
		back(report, preview);
	}

	/** The screen that {@code child} returned to gets its result, as the system hands it on. */
	static void back(Activity parent, Activity child) {
		assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
		AppFlow.back(parent, child);
	}

	static MemberActivity members(HomeActivity home) {
		home.findViewById(R.id.btn_member).performClick();
		return AppFlow.follow(home, MemberActivity.class);
	}

	/** Adds a member through the members screen. */
	static void newMember(MemberActivity members, String name, String age) {
		members.findViewById(R.id.btn_member_add).performClick();
		mem_add_Activity add = AppFlow.follow(members, mem_add_Activity.class);
		AppFlow.type(add, R.id.insert_edit_name, name);
		AppFlow.type(add, R.id.insert_edit_age, age);
		add.findViewById(R.id.btn_confirm).performClick();
		back(members, add);
	}

	/** Adds a member and opens its detail. */
	static mem_detail_activity addMember(MemberActivity members, String name) {
		newMember(members, name, "40");
		return openMember(members, name);
	}

	static mem_detail_activity openMember(MemberActivity members, String name) {
		ListView list = members.findViewById(R.id.list_member);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Person) list.getAdapter().getItem(i)).getName().equals(name)) {
				shadowOf(list).performItemClick(i);
				return AppFlow.follow(members, mem_detail_activity.class);
			}
		throw new AssertionError("no member " + name);
	}

	static ProductsActivity products(HomeActivity home) {
		home.findViewById(R.id.btn_products).performClick();
		return AppFlow.follow(home, ProductsActivity.class);
	}

	/** Adds a product of this type with a picture picked through the platform's picker. */
	static void addProduct(ProductsActivity products, String name, int type, File picture) {
		products.findViewById(R.id.btn_product_add).performClick();
		product_add_activity add = AppFlow.follow(products, product_add_activity.class);
		AppFlow.type(add, R.id.insert_edit_product_name, name);
		AppFlow.type(add, R.id.insert_edit_product_price, "12");
		select(add.findViewById(R.id.spinner_type), type);
		add.findViewById(R.id.btn_choose).performClick();
		pick(add, picture);
		add.findViewById(R.id.insert_product_confirm).performClick();
		back(products, add);
	}

	/** Picks a spinner entry as the platform's spinner does (Robolectric's own passes no view). */
	static void select(Spinner spinner, int position) {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			spinner.setSelection(position);
			AppFlow.idle(100);
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	/** A private field of one of the app's objects, as a test reads a chart's data. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Answers the platform's picker that {@code a} started with this image. */
	static void pick(Activity a, File image) {
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}

	/** Answers the platform's picker with a Downloads document as newer systems name it: "raw:" and the path. */
	static void pickDownload(Activity a, File image) {
		String authority = "com.android.providers.downloads.documents";
		ResolveInfo provider = new ResolveInfo();
		provider.providerInfo = new ProviderInfo();
		provider.providerInfo.authority = authority;
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(authority, "raw:" + image.getPath())));
	}

	/** Answers the platform's picker with a photo of a gallery app whose rows have no file path (_data). */
	static void pickWithoutPath(Activity a) {
		RoboCursor photo = new RoboCursor();
		photo.setColumnNames(Arrays.asList("_display_name"));
		photo.setResults(new Object[][] { { "photo.jpg" } });
		Uri uri = Uri.parse("content://gallery.cloud/photos/1");
		shadowOf(a.getContentResolver()).setCursor(uri, photo);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** A JPEG of one colour, as a picture in the gallery. */
	static File image(File dir, String name, int color, int w, int h) throws IOException {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawColor(color);
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f;
	}

	/** Clears the static state the scalp screens keep, after a test. */
	static void reset() {
		AppFlow.reset();
		PreviewActivity.mbmpSrc = null;
		CompareActivity.bmpDevice = null;
		Compare4PicActivity.bmpDevice = null;
		ReportActivity.data_water = ReportActivity.data_maokong = ReportActivity.data_sensitive = null;
		ReportActivity.data_damaged = ReportActivity.data_density = null;
	}
}
