// Stand-in for the OLAY / OLAY2 Wi-Fi camera that com.sysazo.mtkhotsdk talks to, which can't be
// had. Listens on 127.0.0.1 only:
//   HTTP 8196  GET /?.mjpg: multipart/x-mixed-replace MJPEG, each part with Content-Type and
//              Content-Length, from the JPEG files of a folder;
//   TCP  8150  9-byte commands (head, 2 command bytes, 5 data bytes, checksum): answers the power
//              query (AA 55 06 .. battery light temperature ..) and the capture-mode query
//              (BB 77 mode sub FF ...), keeps light and capture mode, starts a capture on a grab;
//   TCP 15002  sends "1" when a capture starts and "0" when its pictures are ready;
//   HTTP 18196 GET /HOT/<n>: picture n of the last capture, with the headers Index and Total.
// A capture takes one picture (the folder's first frame) after a 3 s countdown in single mode, or
// one per light (3) at 1 s steps in the other modes.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MtkDevice implements Closeable {
	/** Every command with a valid checksum, in order. */
	public final List<byte[]> commands = Collections.synchronizedList(new ArrayList<byte[]>());
	public volatile int battery = 80, temperature = 36, light = 1, captureMode = 1, captureSub = 0;
	/** Grabs received (captures asked for). */
	public volatile int grabs;

	private final File frameDir;
	private volatile List<byte[]> pictures = new ArrayList<>();
	private volatile boolean closed, capturing;
	private final ServerSocket cmdServer, signalServer;
	private final List<OutputStream> signalOuts = new CopyOnWriteArrayList<>();
	private final List<Socket> conns = new CopyOnWriteArrayList<>();
	private final HttpServer mjpeg, images;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "mtk-device");
		t.setDaemon(true);
		return t;
	});

	public MtkDevice(File frameDir) throws IOException {
		this.frameDir = frameDir;
		InetAddress lo = InetAddress.getLoopbackAddress();
		cmdServer = new ServerSocket(8150, 5, lo);
		signalServer = new ServerSocket(15002, 5, lo);
		pool.execute(() -> accept(cmdServer, this::commands));
		pool.execute(() -> accept(signalServer, s -> signalOuts.add(s.getOutputStream())));
		images = HttpServer.create(new InetSocketAddress(lo, 18196), 5);
		images.createContext("/HOT/", this::picture);
		images.setExecutor(pool);
		images.start();
		mjpeg = HttpServer.create(new InetSocketAddress(lo, 8196), 5);
		mjpeg.createContext("/", this::stream);
		mjpeg.setExecutor(pool);
		mjpeg.start();
	}

	/** The device's checksum of bytes 0-7. */
	private static byte checksum(byte[] b) {
		int sum = 0;
		for (int i = 0; i < 8; i++)
			sum += b[i];
		return (byte) ((sum * 2 + 0xA8) * 0x58 - 0x2C);
	}

	private interface Conn {
		void run(Socket s) throws IOException;
	}

	private void accept(ServerSocket server, Conn conn) {
		while (!closed) {
			try {
				Socket s = server.accept();
				s.setTcpNoDelay(true);
				conns.add(s);
				pool.execute(() -> {
					try {
						conn.run(s);
					} catch (IOException e) {
						// the app went away
					}
				});
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void commands(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		byte[] c = new byte[9];
		while (!closed) {
			in.readFully(c);
			if (c[8] != checksum(c))
				continue;
			commands.add(c.clone());
			int cmd = (c[0] & 0xFF) << 16 | (c[1] & 0xFF) << 8 | (c[2] & 0xFF);
			if (cmd == 0xBB2206)
				reply(out, 0xAA, 0x55, 0x06, 0xFF, battery, light, temperature, 0xFF);
			else if (cmd >> 8 == 0xAA77)
				reply(out, 0xBB, 0x77, captureMode, captureSub, 0xFF, 0xFF, 0xFF, 0xFF);
			else if (cmd == 0xBB2205 && c[3] >= 1 && c[3] <= 3)
				light = c[3];
			else if (cmd >> 8 == 0xAA66 && c[2] >= 1 && c[2] <= 3) {
				captureMode = c[2];
				captureSub = c[2] == 3 ? c[3] : 0;
			} else if (cmd == 0xAA5501) {
				grabs++; // counted; one that comes during a capture is ignored
				if (!capturing) {
					capturing = true;
					pool.execute(this::capture);
				}
			}
		}
	}

	/** One reply frame in one segment. */
	private static void reply(OutputStream out, int... v) throws IOException {
		byte[] r = new byte[9];
		for (int i = 0; i < 8; i++)
			r[i] = (byte) v[i];
		r[8] = checksum(r);
		synchronized (out) {
			out.write(r);
			out.flush();
		}
	}

	private void capture() {
		try {
			signal("1");
			List<byte[]> taken = new ArrayList<>();
			for (int i = captureMode == 1 ? 1 : 3; i > 0; i--) {
				Thread.sleep(captureMode == 1 ? 3000 : 1000);
				taken.add(frames().get(0));
			}
			pictures = taken;
			signal("0");
		} catch (IOException | InterruptedException | IndexOutOfBoundsException e) {
			// no frame to take, or closed
		}
		capturing = false;
	}

	private void signal(String s) {
		for (OutputStream o : signalOuts) {
			try {
				o.write(s.getBytes(StandardCharsets.US_ASCII));
				o.flush();
			} catch (IOException e) {
				signalOuts.remove(o);
			}
		}
	}

	private List<byte[]> frames() throws IOException {
		File[] files = frameDir.listFiles((d, n) -> n.toLowerCase().endsWith(".jpg"));
		List<byte[]> list = new ArrayList<>();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files)
				list.add(Files.readAllBytes(f.toPath()));
		}
		return list;
	}

	private void picture(HttpExchange ex) throws IOException {
		List<byte[]> pics = pictures;
		int n;
		try {
			n = Integer.parseInt(ex.getRequestURI().getPath().substring("/HOT/".length()));
		} catch (NumberFormatException e) {
			n = 0;
		}
		if (n < 1 || n > pics.size()) {
			ex.getResponseHeaders().add("Index", "0");
			ex.getResponseHeaders().add("Total", "0");
			ex.sendResponseHeaders(404, -1);
		} else {
			byte[] jpeg = pics.get(n - 1);
			ex.getResponseHeaders().add("Content-Type", "image/jpeg");
			ex.getResponseHeaders().add("Index", String.valueOf(n));
			ex.getResponseHeaders().add("Total", String.valueOf(pics.size()));
			ex.sendResponseHeaders(200, jpeg.length);
			ex.getResponseBody().write(jpeg);
		}
		ex.close();
	}

	private void stream(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace; boundary=frame");
		ex.sendResponseHeaders(200, 0);
		try (OutputStream out = ex.getResponseBody()) {
			while (!closed) {
				List<byte[]> list = frames();
				if (list.isEmpty())
					Thread.sleep(100);
				for (byte[] jpeg : list) {
					out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
							.getBytes(StandardCharsets.US_ASCII));
					out.write(jpeg);
					out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
					Thread.sleep(100);
				}
			}
		} catch (InterruptedException e) {
			// closed
		}
	}

	@Override
	public void close() throws IOException {
		if (closed)
			return;
		closed = true;
		mjpeg.stop(0);
		images.stop(0);
		cmdServer.close();
		signalServer.close();
		for (Socket s : conns)
			s.close();
		pool.shutdownNow();
	}
}
