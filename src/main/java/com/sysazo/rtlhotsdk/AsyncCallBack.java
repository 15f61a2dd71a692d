/*
 * Bundles three listener interfaces through which the SDK reports connection results and frames,
 * signal presses and releases, and device status; the class has no members of its own.
 */
package com.sysazo.rtlhotsdk;

import android.graphics.Bitmap;

//异步方法通知上层回调
public class AsyncCallBack
{
	//连接相关的回调
	public interface ConnectCallBack
	{
		//视频流返回
		public void connectViewRefresh(byte[] bitFrame, int frameSize, int index);
		
		//连接成功后回调通知，App收到后自行设定相关UI变化
		public void connectSuccess();

		//连接成功图片返回
		public void connectBitmapCallBack(Bitmap bitmap);

		//连接异常回调通知
		public void connectException();
		
	}

	//控制信号指令上报回调
	public interface SignalCallBack
	{
		/**
		 * Carries no data and only reports that a press occurred.
		 */
		public void signalPressed();

		/**
		 * Release counterpart of signalPressed, also without data.
		 */
		public void signalUp();
	}

	//HW设备连接状态检测
	public interface CheckDeviceCallBack
	{
		//连接状态可用，返回连接状态信息
		public void deviceAvailable(int checkInfo);

		//连接状态异常, 返回连接状态信息
		public void deviceInvalid(int checkInfo);
	}
	
	
}
