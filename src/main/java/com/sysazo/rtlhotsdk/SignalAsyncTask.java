/*
 * Runs in the background, waits until the run or exit flag is set, then connects by TCP to
 * Constant.DEVICE_IP on port 15002, retrying every 5 s until a connection is made or exit is
 * requested. It then reads chunks of up to 50 bytes and turns each one into a handler message:
 * HANDLER_DEVICE_PRESSED for a chunk containing "0", otherwise HANDLER_DEVICE_UP for one
 * containing "1". When the stream fails or ends, it closes the socket and posts
 * HANDLER_SIGNAL_THREAD. Callers drive the task through setRun and setExit.
 */
package com.sysazo.rtlhotsdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SignalAsyncTask extends AsyncTask<String, Integer, String> {
	private static final String TAG = "SignalTask";
	private boolean isExit = false;
	private boolean isRun = false;
	private Handler mHandler;
	/**
	 * Volatile so that setExit, called from another thread, sees the socket the background thread
	 * last assigned and can close it.
	 */
	private volatile Socket socket;

	public SignalAsyncTask(Handler mhandler, boolean mIsExit,
			boolean mIsRun) {
		super();
		this.isExit = mIsExit;
		this.isRun = mIsRun;
		this.mHandler = mhandler;
	}

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
		// closing the socket ends a read in progress, which sees the flag only between reads
		if (isExit && socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Any exit value passed to the constructor is overwritten here, so each run starts without
		// exit requested.
		isExit = false;
	}

	@Override
	protected String doInBackground(String... params) {
		connectHttp();
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
	}

	private int connectHttp() {
		Log.i(TAG, "connectHttp()");
		// 等待运行或退出标志
		while (true) {
			// The flags are polled every 5 s, so setRun(true) can take up to 5 s to lead to a
			// connect attempt.
			if (isExit || isRun)
				break;
			else {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		InputStream mInput = null;
		InetSocketAddress socketAddress = new InetSocketAddress(Constant.DEVICE_IP,
				15002);
		while (true) {
			try {
				// a socket whose connect failed is closed, so each attempt takes a new one
				socket = new Socket();
				socket.connect(socketAddress, 5000);
				mInput = socket.getInputStream();
				if (mInput == null || !socket.isConnected()) {
					if (isExit)
						break;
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
				// After a failed connect, exit is noticed only once the 5 s sleep has passed.
				if (isExit)
					return -1;
			}
		}

		int size = 50;
		byte[] data = new byte[size];
		int rLen = 0;
		int tryCount = 0;
		int errorLen = 50;
		while (!isExit) {
			try {
				if (socket.isClosed() || socket.isInputShutdown()) {
					return -1;
				}
				rLen = mInput.read(data);
				// At end of stream read returns -1 at once, so after 51 such reads in a row
				// tryCount becomes 51, which exceeds 50, and the task posts HANDLER_SIGNAL_THREAD
				// and stops.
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

				// "0" is checked first, so a chunk holding both "0" and "1" counts only as a
				// press.
				if (tmp.contains("0")) {
					Log.i(TAG, "mHandler >>> Constant.HANDLER_DEVICE_PRESSED");
					mHandler.sendEmptyMessage(Constant.HANDLER_DEVICE_PRESSED);
				} else if (tmp.contains("1")) {
					Log.i(TAG, "mHandler >>> Constant.HANDLER_DEVICE_UP");
					mHandler.sendEmptyMessage(Constant.HANDLER_DEVICE_UP);
					// 做减速处理。
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (isExit) {
					try {
						mInput.close();
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				// A read error waits 2 s, then closes the socket, which ends the loop, and while
				// isExit is false posts HANDLER_SIGNAL_THREAD as above.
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
				if (!isExit)
					mHandler.sendEmptyMessage(Constant.HANDLER_SIGNAL_THREAD);
			}
		}
		return 0;
	}

}
