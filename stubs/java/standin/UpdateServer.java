// Stand-in for the app's update server (StartPageActivity.UPDATE_SERVER), which can't be reached
// from here. Listens on 127.0.0.1 only and serves what the update check reads: the version file
// /hot/HotLife/hotlife.v, one JSON line {"code":"<version>","update":"<URL of the APK>"}, and the
// APK file that names, with its Content-Length.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateServer implements Closeable {
	public static final int PORT = 8091;
	public static final String VERSION_FILE = "/hot/HotLife/hotlife.v";

	/** The paths asked for, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public UpdateServer(String version, File apk) throws IOException {
		String apkPath = "/hot/HotLife/" + apk.getName();
		byte[] versionFile = ("{\"code\":\"" + version + "\",\"update\":\"http://127.0.0.1:" + PORT + apkPath + "\"}\n")
				.getBytes(StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			requests.add(path);
			byte[] body = path.equals(VERSION_FILE) ? versionFile : path.equals(apkPath) ? Files.readAllBytes(apk.toPath()) : null;
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
