/*
 * Reads an MJPEG stream over HTTP on its own thread and hands each decoded frame to a callback.
 * run opens the connection and reports success, then appends each network read to one of two byte
 * buffers. It looks for JPEG start and end markers in the accumulated bytes and starts a separate
 * decoding thread for each span found. Bytes after the last end marker move into the other buffer,
 * which becomes the active one. stopConnect interrupts, closes the stream and joins.
 */
package com.sysazo.mtkhotsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectThread extends Thread {
	private static final String TAG = "ConnectThread";
	private static final int FRAME_MAX_LENGTH = 40100;
	private static final int HEADER_MAX_LENGTH = 100;
	private final String CONTENT_LENGTH = "Content-Length";
	private String strServerIP = null;
	private HttpURLConnection connectURL = null;
	private ByteArrayOutputStream mOp = null;
	private ByteArrayOutputStream mOpbk = null;
	private ByteArrayOutputStream mOpSwitcher = null;
	private InputStream mInputStream = null;
	private Bitmap mBitmap = null;

	private ArrayListEx listEx = null;
	/**
	 * JPEG end-of-image and start-of-image markers used to find frame boundaries in the byte
	 * stream.
	 */
	private byte[] endMark = new byte[]{(byte) 0xFF, (byte) 0xD9};
	private byte[] beginMark = new byte[]{(byte) 0xFF, (byte) 0xD8};
	private AsyncCallBack.ConnectCallBack callBack;

	public ConnectThread(String strIP, AsyncCallBack.ConnectCallBack callBack) {
		this.strServerIP = strIP;
		this.callBack = callBack;
		listEx = new ArrayListEx();
	}

	public void startConnect(){
		this.start();
	}

	/**
	 * The loop checks the interrupt flag only between reads, so the stream is also closed and the
	 * field cleared. run stops on the null field, a -1 read or an exception, and join then waits
	 * for it.
	 */
	public void stopConnect(){
		this.interrupt();
		try {
			if(mInputStream != null){
				mInputStream.close();
				mInputStream = null;
			}
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		starConn();
	}

	private void starConn(){
		int response = -1;
		try {

			String  serverurl = null;
			// Port 8196 and the path are fixed; only the host comes from the constructor.
			serverurl = "http://"+this.strServerIP+":8196/?.mjpg";
			URL url = new URL(serverurl);
			connectURL = (HttpURLConnection)url.openConnection();
			if (connectURL != null){
				connectURL.setReadTimeout(10000);
				connectURL.setConnectTimeout(15000);
				connectURL.setRequestMethod("GET");
				connectURL.setDoInput(true);
				connectURL.connect();
				response = connectURL.getResponseCode();
			}

			// Any other status, including -1 when no connection object was made, ends run without
			// any callback.
			if (response == HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "HttpURLConnection Http OK");
				if (callBack != null) {
					callBack.connectSuccess();
				}
				byte[] all_temp = new byte[81960];

				mInputStream = connectURL.getInputStream();
				mOp = new ByteArrayOutputStream();
				mOpbk = new ByteArrayOutputStream();
				mOpSwitcher = mOp;
				int ret_len = 0;
				while (!isInterrupted()) {
					if(mInputStream == null){
						break;
					}
					ret_len = mInputStream.read(all_temp);
					if (ret_len == -1) {
						break;
					}
					mOpSwitcher.write(all_temp,0,ret_len);
					// toByteArray returns a copy, so the decoder thread keeps its own array even
					// after the buffers are reset below.
					byte[] bytesTemp = mOpSwitcher.toByteArray();

					int indexStart = listEx.firstIndexOfArray(bytesTemp,beginMark);
					int indexStop = listEx.lastIndexOfArray(bytesTemp, endMark);
					// Until both markers are found, the bytes stay in the active buffer and the
					// next read is appended to them.
					if (indexStop == -1||indexStart == -1){
						continue;
					}
					// Each frame decodes on a new thread so the read loop is not blocked, which
					// means frames can reach the callback out of order.
					DecodeImage decodeImage = new DecodeImage(bytesTemp,indexStart-1,indexStop+2-indexStart+1);
					decodeImage.start();
					// Keep the bytes after the last frame end in the other buffer
					if(mOpSwitcher == mOpbk){
						mOp.reset();
						mOp.write(bytesTemp,indexStop+1,bytesTemp.length - indexStop - 1);
						mOpSwitcher = mOp;
					}else if(mOpSwitcher == mOp){
						mOpbk.reset();
						mOpbk.write(bytesTemp,indexStop+1,bytesTemp.length - indexStop - 1);
						mOpSwitcher = mOpbk;
					}
				}
				connectURL.disconnect();
			}
		}catch (Exception e){
			e.printStackTrace();
			if (callBack != null){
				callBack.connectException();
			}
		}
	}

	/**
	 * Decodes one span of a copied byte array on a worker thread and passes a non-null bitmap to
	 * the callback; a null decode is dropped silently.
	 */
	class DecodeImage extends Thread{
		private byte[] byData;
		private int off_set;
		private int length;

		public DecodeImage(byte[] byData,int off_set,int length){
			this.byData = byData;
			this.off_set = off_set;
			this.length = length;
		}

		@Override
		public void run() {
			super.run();
			try {
				mBitmap = BitmapFactory.decodeByteArray(byData,off_set,length);
				if (callBack != null && mBitmap != null){
					callBack.connectBitmapCallBack(mBitmap);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

}
