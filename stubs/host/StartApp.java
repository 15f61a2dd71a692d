// Robolectric host for the README's start command (not a test): starts the stand-ins (update
// server, camera devices), opens the app from the manifest's launcher as a user does, lets it run
// and saves a PNG screenshot of what shows.
// Run with: mvn -B -q test -Pstart [-Dwifi=192.168.165.20] [-Dopen=camera] [-Dshot=target/start.png] [-Dseconds=5]
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.application.MyApplication;
import com.sysazo.hwdp.ui.CameraActivity;
import com.sysazo.hwdp.ui.CameraActivity4Olay;
import com.sysazo.hwdp.ui.CameraActivity4Olay2;
import com.sysazo.hwdp.ui.StartPageActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MtkDevice;
import standin.RtlDevice;
import standin.UavDevice;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		File frames = new File(System.getProperty("frames", "stubs/frames"));
		// The update server offers the app's own version, so no update dialog shows.
		// The phone's Wi-Fi: a device's subnet picks its family (none: the start screen waits for one).
		String wifi = System.getProperty("wifi", "");
		com.sysazo.rtlhotsdk.Constant.DEVICE_IP = "127.0.0.1";
		try (UpdateServer updates = new UpdateServer(version, File.createTempFile("hotlife", ".apk"));
				Closeable device = wifi.startsWith("192.168.8.") || wifi.startsWith("192.168.9.") ? new MtkDevice(frames)
						: wifi.startsWith("10.10.1.") ? new RtlDevice(frames) : new UavDevice(frames)) {
			AppFlow.wifi(wifi.isEmpty() ? null : wifi);
			Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity shown = Robolectric.buildActivity(cls, launch).setup().get();
			AppFlow.idle(1200);
			if ("camera".equals(System.getProperty("open")) && shown instanceof StartPageActivity) {
				int type = MyApplication.mCurrentDevType;
				Class<? extends Activity> camera = type == MyApplication.DeviceType.DEV_OLAY ? CameraActivity4Olay.class
						: type == MyApplication.DeviceType.DEV_OLAY2 ? CameraActivity4Olay2.class : CameraActivity.class;
				shown = AppFlow.openCamera((StartPageActivity) shown, camera);
			}
			AppFlow.idle(Integer.getInteger("seconds", 5) * 1000L);
			View root = shown.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			String out = System.getProperty("shot", "target/start.png");
			try (FileOutputStream fos = new FileOutputStream(out)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			System.out.println("screenshot: " + out + " (" + shown.getClass().getSimpleName() + ")");
		}
	}
}
