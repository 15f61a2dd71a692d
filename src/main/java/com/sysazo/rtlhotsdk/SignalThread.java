package com.sysazo.rtlhotsdk;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connects to the device's signal port and turns "0" and "1" in the data into
 * HANDLER_DEVICE_PRESSED and HANDLER_DEVICE_UP messages on mHandler.
 */
public class SignalThread extends Thread {
	private static final String TAG = "SingnalThread";
	private Handler mHandler;
	private boolean isRunning = false;
	private volatile Socket socket;

	public SignalThread(Handler mhandler) {
		super();
		this.mHandler = mhandler;
	}

	/**
	 * Clears the flag, closes the socket so that a read in progress ends, and then waits for run()
	 * to finish. The loop sees the flag only between reads.
	 */
	public void stopConnect() {
		isRunning = false;
		try {
			if (socket != null)
				socket.close();
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startConnect() {
		isRunning = true;
		this.start();
	}

	public void run() {
    	 connectHttp();
	 }

	private int connectHttp() {
		Log.i(TAG, "connectHttp()");
		InputStream mInput = null;
		InetSocketAddress socketAddress = new InetSocketAddress(Constant.DEVICE_IP,
				15002);
		// Retries every 5 s after a failed connect until stopped, and returns -1 if stopped during
		// that wait.
		while (true) {
			if (!isRunning)
				break;
			try {
				// a socket whose connect failed is closed, so each attempt takes a new one
				socket = new Socket();
				socket.connect(socketAddress, 5000);
				mInput = socket.getInputStream();
				if (mInput == null || !socket.isConnected()) {
					socket.close();
					continue;
				}
				break;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (!isRunning)
					return -1;
			}
		}

		// Up to 50 consecutive empty reads are allowed; the 51st closes the socket and posts
		// HANDLER_SIGNAL_THREAD. A non-empty read resets the count.
		int size = 50;
		byte[] data = new byte[size];
		int rLen = 0;
		int tryCount = 0;
		int errorLen = 50;
		while (isRunning) {
			try {
				if (socket.isClosed() || socket.isInputShutdown()) {
					return -1;
				}
				rLen = mInput.read(data);
				if (rLen <= 0) {
					tryCount++;
					if (tryCount <= errorLen)
						continue;
					else {
						mInput.close();
						socket.close();
						Log.i(TAG, "mHandler >>> Constant.HANDLER_SIGNAL_THREAD");
						mHandler.sendEmptyMessageDelayed(
								Constant.HANDLER_SIGNAL_THREAD, 0);
						return -1;
					}
				}
				tryCount = 0;
				String tmp = new String(data, 0, rLen);

				// "0" wins when a chunk holds both digits.
				if (tmp.contains("0")) {
					Log.i(TAG, "mHandler >>> Constant.HANDLER_DEVICE_PRESSED");
					mHandler.sendEmptyMessage(Constant.HANDLER_DEVICE_PRESSED);
				} else if (tmp.contains("1")) {
					Log.i(TAG, "mHandler >>> Constant.HANDLER_DEVICE_UP");
					mHandler.sendEmptyMessage(Constant.HANDLER_DEVICE_UP);
					// 做减速处理。
					try {
						// The 100 ms pause throttles DEVICE_UP messages.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!isRunning) {
					try {
						mInput.close();
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				// On a read error, waits 2 s, then closes the socket, which ends the loop, and while
				// running posts HANDLER_SIGNAL_THREAD as above.
				e.printStackTrace();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (isRunning)
					mHandler.sendEmptyMessage(Constant.HANDLER_SIGNAL_THREAD);
			}
		}
		return 0;
	}
}
