/*
 * Downloads one image from a fixed HTTP address on its own thread and passes the decoded bitmap to
 * the capture callback; any exception goes to connectException instead.
 */
package com.sysazo.mtkhotsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GrabImgThread extends Thread {

	private AsyncCallBack.CaptureCallBack callBack;

	public GrabImgThread(AsyncCallBack.CaptureCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void run() {
		starConn();
	}

	private void starConn(){
		try {
			URL url = new URL("http://192.168.8.10:18196/");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");//使用GET方法获取
			conn.setConnectTimeout(5000);
			conn.connect();
			InputStream inputStream = conn.getInputStream();

			byte[] buffer = new byte[4096];
			int len;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole body is read into memory, until the server ends the stream, before
			// decoding begins.
			while((len = inputStream.read(buffer)) != -1){
				bos.write(buffer, 0, len);
			}

			byte[] data = bos.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			bos.close();
			inputStream.close();
			// The bitmap is passed on even when it is null, which BitmapFactory returns for data
			// it cannot decode.
			if (callBack != null) {
				callBack.captureBitmapCallBack(bitmap);
			}
		}catch (Exception e){
			e.printStackTrace();
			if (callBack != null){
				callBack.connectException();
			}
		}
	}

}
