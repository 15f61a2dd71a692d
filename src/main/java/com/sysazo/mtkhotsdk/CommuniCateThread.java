package com.sysazo.mtkhotsdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 与设备建立socket连接并接收数据的线程.
 */
public class CommuniCateThread extends Thread {

	/** The TAG. */
	private static final String TAG = "CommuniCateThread";
	
	/** 用于向调用方发送消息的Handler. */
	private Handler mHandler;
	
	/** 控制线程状态. */
	private boolean isRunning = false;
	
	/** 创建Socket连接. */
	private Socket mSocket = null;
	
	/**
	 * 构造函数.
	 *
	 * @param handler the handler
	 */
	public CommuniCateThread(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * 停止socket连接.
	 */
	public void stopConnect() {
		// Blocks until run() returns. A pending read at in.read is not interrupted, so this can
		// wait until data or end of stream arrives.
		isRunning = false;
		try {
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 开启socket连接.
	 */
	public void startConnect() {
		isRunning = true;
		// A Thread starts only once, so a second startConnect throws IllegalThreadStateException.
		this.start();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		connectHttp();
	}
	
	private int connectHttp() {
		Log.i(TAG, "connectHttp()");
		InetSocketAddress remoteAddr = new InetSocketAddress("192.168.8.10", 8150);
		InputStream in = null;
		while(isRunning) {
			try {
				// A failed connect closes the socket, so each attempt needs a new one.
				mSocket = new Socket();
				mSocket.connect(remoteAddr, 3000);
				in = mSocket.getInputStream();
				if((in != null) && (mSocket.isConnected())) {
					break;
				} else {
					mSocket.close();
				}
				
			} catch (IOException t) {
				t.printStackTrace();
				try {
					// Waits 2 seconds between connection attempts while still running.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if(isRunning == false) {
					return -1;
				}
			}
		}
		
		Message msg;
		int i = 0;
		int socket_data_len = 0;
		// Reads at most 50 bytes per chunk. Each chunk is sent to the handler as a hex string with
		// what = Constant.HANDLER_CUSTOM_MSG.
		byte[] readByte = new byte[50];
		String sread = "";
		
		while(isRunning){
			try {
				if(mSocket.isClosed()|| mSocket.isInputShutdown()){
					return -1;
				}
				socket_data_len = in.read(readByte);
				if(socket_data_len > 0 ){
					i=0;
					sread = ByteUtil.ByteArrToHex(readByte, 0, socket_data_len);
					Log.i(TAG, "dbg----http port 8150 recevied="+sread);
					msg = mHandler.obtainMessage();
					// received data message
					msg.what = Constant.HANDLER_CUSTOM_MSG;
					msg.obj = sread;
					mHandler.sendMessage(msg);
					// If stopped during a read, closes the stream here, and the loop then exits.
					if(!isRunning) {
						try {
							in.close();
							mSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Any data resets this counter. More than 50 consecutive empty or
					// end-of-stream reads (51) close the socket and post HANDLER_SIGNAL_THREAD.
					i++;
					if(i > 50){
						in.close();
						mSocket.close();
						Log.i(TAG, "mHandler >>> Constant.HANDLER_SIGNAL_THREAD");
						// signal thread message
						mHandler.sendEmptyMessageDelayed(Constant.HANDLER_SIGNAL_THREAD, 0);
						return -1;
					} 
				}
			} catch (IOException e) {
				// A read error does not end the thread. It retries after 2 seconds.
				e.printStackTrace();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				} 
			}
		}
		return 0;
	}
}
