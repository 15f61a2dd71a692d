// Stand-in for the Wi-Fi camera that the uav_jni2 SDK talks to (BW40, BW40U, BW37, DS02W, DS03W,
// HMBS, KERASTASE, ZH001), which can't be had. Listens on 127.0.0.1 only, streams the JPEG files of
// a folder as frames, records each command it receives and sends a device event when told. The
// protocol is the stand-in's own, shared with stubs/native/uav_jni2/uav_jni2.c:
//   device -> app: 'J' u32 len, JPEG | 'M' u32 12, 3 x i32;  app -> device: 'C' u32 len, bytes.
package standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UavDevice implements Closeable {
	public static final int PORT = 8090;

	/** Every command received, in order. */
	public final List<byte[]> commands = Collections.synchronizedList(new ArrayList<byte[]>());
	private final ServerSocket server;
	private volatile File frameDir;
	private volatile DataOutputStream out;
	private volatile boolean closed;

	public UavDevice(File frameDir) throws IOException {
		this.frameDir = frameDir;
		server = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress());
		server.setReuseAddress(true);
		Thread t = new Thread(this::serve, "uav-device");
		t.setDaemon(true);
		t.start();
	}

	/** Frames come from this folder from now on. */
	public void setFrameDir(File dir) {
		frameDir = dir;
	}

	/** Sends an MCU event: the shutter button (161, or 1 on some models) or a battery level. */
	public synchronized void sendEvent(int index, int p1, int p2) throws IOException {
		DataOutputStream o = out;
		if (o == null) throw new IOException("no app connected");
		synchronized (o) {
			o.writeByte('M');
			o.writeInt(12);
			o.writeInt(index);
			o.writeInt(p1);
			o.writeInt(p2);
			o.flush();
		}
	}

	public boolean connected() {
		return out != null;
	}

	private void serve() {
		while (!closed) {
			try (Socket s = server.accept()) {
				DataOutputStream o = new DataOutputStream(s.getOutputStream());
				out = o;
				Thread reader = new Thread(() -> readCommands(s), "uav-device-commands");
				reader.setDaemon(true);
				reader.start();
				while (!closed && reader.isAlive()) {
					File[] files = frameDir.listFiles((d, n) -> n.toLowerCase().endsWith(".jpg"));
					if (files == null || files.length == 0) { Thread.sleep(100); continue; }
					Arrays.sort(files);
					for (File f : files) {
						byte[] jpeg = Files.readAllBytes(f.toPath());
						synchronized (o) {
							o.writeByte('J');
							o.writeInt(jpeg.length);
							o.write(jpeg);
							o.flush();
						}
						Thread.sleep(100);
					}
				}
			} catch (IOException | InterruptedException e) {
				// the app went away: wait for the next connection
			} finally {
				out = null;
			}
		}
	}

	private void readCommands(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int type = in.readUnsignedByte();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				if (type == 'C') commands.add(body);
			}
		} catch (IOException e) {
			// connection closed
		}
	}

	@Override
	public void close() throws IOException {
		closed = true;
		server.close();
	}
}
