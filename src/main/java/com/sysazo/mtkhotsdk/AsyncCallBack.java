package com.sysazo.mtkhotsdk;

import android.graphics.Bitmap;

/**
 * AsyncCallBack实现回调的接口类.
 */
public class AsyncCallBack {
	
	/**
	 * 信号类回调.
	 */
	public interface SignalCallBack {
		
		/**
		 * 信号被按下.
		 */
		public void signalPressed();
		
		/**
		 * 信号被抬起.
		 */
		public void signalUp();
	}
	
	/**
	 * 手机连接设备结果回调类.
	 */
	public interface ConnectCallBack {
		
		/**
		 * 手机连接设备成功.
		 */
		public void connectSuccess();
		
		/**
		 * 手机连接设备发生异常.
		 */
		public void connectException();
		
		/**
		 * 手机收到设备发送的数据.
		 *
		 * @param viewdata the viewdata
		 * @param data_len the len
		 * @param empty_len the empty_len
		 */
		public void connectViewRefresh(byte[] viewdata,int data_len,int empty_len);
		
		/**
		 * 手机收到设备的图片数据.
		 *
		 * @param bitmap the bmp
		 */
		public void connectBitmapCallBack(Bitmap bitmap);
	}
	
	/**
	 * 执行抓拍动作结果的回调类.
	 */
	public interface CaptureCallBack {
		
		/**
		 * 手机收到抓拍的图片数据.
		 *
		 * @param bitmap the bmp
		 */
		public void captureBitmapCallBack(Bitmap bitmap);
		
		/**
		 * 抓拍时发生异常.
		 */
		public void connectException();
	}
	
	/**
	 * 检测设备结果的回调类.
	 */
	public interface CheckDeviceCallBack {
		
		/**
		 * 设备可用.
		 */
		public void deviceAvailable(int status);
		
		/**
		 * 设备不可用.
		 */
		public void deviceInvalid(int status);
	}
}
