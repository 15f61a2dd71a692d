// Stand-in for the BW36 camera that com.sysazo.rtlhotsdk talks to, which can't be had. Listens on
// 127.0.0.1 only (point rtl Constant.DEVICE_IP at it):
//   TCP 15006: greets each connection with the handshake string, then records every chunk the app
//              writes ("start" after the handshake, one "led0"/"led1"/"led2" per later connection);
//   HTTP 8196: answers GET / with an endless multipart body of the JPEG files of a folder;
//   TCP 15002: sends "1", the device's button, when told.
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RtlDevice implements Closeable {
	public static final String HANDSHAKE = "hot!@#$%^";

	/** What the app wrote on the control port, one entry per chunk, in order. */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	private final List<Closeable> open = Collections.synchronizedList(new ArrayList<Closeable>());
	private final String greeting;
	private final File frameDir;
	private volatile OutputStream signal;

	private interface Conn {
		void serve(Socket s) throws Exception;
	}

	public RtlDevice(File frameDir) throws IOException {
		this(frameDir, HANDSHAKE);
	}

	/** A device that greets with {@code greeting} instead of the handshake string. */
	public RtlDevice(File frameDir, String greeting) throws IOException {
		this.frameDir = frameDir;
		this.greeting = greeting;
		try {
			listen(15006, this::control);
			listen(8196, this::video);
			listen(15002, this::signal);
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	/** The device's button: sends "1" on the signal connection. */
	public void pressButton() throws IOException {
		OutputStream o = signal;
		if (o == null) throw new IOException("no signal connection");
		o.write('1');
		o.flush();
	}

	public boolean signalConnected() {
		return signal != null;
	}

	private void listen(int port, Conn conn) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		open.add(server);
		daemon(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					open.add(s);
					daemon(() -> {
						try (Socket c = s) {
							conn.serve(c);
						} catch (Exception e) {
							// the app or close() ended the connection
						}
					});
				}
			} catch (IOException e) {
				// closed
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "rtl-device");
		t.setDaemon(true);
		t.start();
	}

	private void control(Socket s) throws IOException {
		s.getOutputStream().write(greeting.getBytes(StandardCharsets.US_ASCII));
		InputStream in = s.getInputStream();
		byte[] buf = new byte[64];
		for (int n; (n = in.read(buf)) > 0; )
			commands.add(new String(buf, 0, n, StandardCharsets.US_ASCII));
	}

	private void video(Socket s) throws Exception {
		BufferedReader req = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
		String line = req.readLine();
		for (String h = line; h != null && !h.isEmpty(); ) h = req.readLine();
		OutputStream out = s.getOutputStream();
		if (line == null || !line.startsWith("GET / ")) {
			out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		out.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		while (true) {
			File[] files = frameDir.listFiles((d, n) -> n.toLowerCase().endsWith(".jpg"));
			if (files == null || files.length == 0) throw new IOException("no frames in " + frameDir);
			Arrays.sort(files);
			for (File f : files) {
				byte[] jpeg = Files.readAllBytes(f.toPath());
				out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(100);
			}
		}
	}

	private void signal(Socket s) throws IOException {
		OutputStream o = s.getOutputStream();
		signal = o;
		try {
			while (s.getInputStream().read() >= 0) {
			}
		} finally {
			if (signal == o) signal = null;
		}
	}

	@Override
	public void close() throws IOException {
		synchronized (open) {
			for (Closeable c : open) c.close();
		}
	}
}
