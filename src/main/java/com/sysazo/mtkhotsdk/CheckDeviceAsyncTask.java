/*
 * Checks the device on an AsyncTask background thread and reports the status through a
 * CheckDeviceCallBack: deviceAvailable for a status of 0 or more, deviceInvalid otherwise. The
 * status comes from checkDevice, which returns a fixed constant. sendCommand works apart from the
 * task: it starts its own thread that opens a TCP socket to a fixed host and port and writes the
 * given bytes.
 */
package com.sysazo.mtkhotsdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 检测设备状态的异步任务，在非UI线程运行.
 */
public class CheckDeviceAsyncTask extends AsyncTask< Void, Void, Void> {
    
    /** The Constant TAG. */
    private static final String TAG = "CheckDeviceAsyncTask";
    
    /**
     * Called from doInBackground without a null check, so the constructor must be given a non-null
     * callback.
     */
    private AsyncCallBack.CheckDeviceCallBack callBack = null;
    private int deviceStatus;
    
    {
    	// Starts negative, so a check that throws leaves a status that is routed to deviceInvalid.
    	deviceStatus = -100;
    }
    
    public CheckDeviceAsyncTask(AsyncCallBack.CheckDeviceCallBack callback) {
    	this.callBack = callback;
    }
      
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... params) {
    	Log.i(TAG, "Checking begin:");
		try {
			deviceStatus = checkDevice();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "Checking finish:" + deviceStatus);
		
		// Status 0 or above counts as available. checkDevice always returns
		// Constant.MSG_SUCCES_OPEN_DEVICE (0xD0), so deviceAvailable is always the branch taken.
		if(deviceStatus >= 0) {
			callBack.deviceAvailable(deviceStatus);
		} else {
			callBack.deviceInvalid(deviceStatus);
		}
		
		return null;        
    }
    
	/**
	 * Returns 0 at once, before the connection or write has happened; failures are only logged or
	 * ignored inside the thread.
	 */
	public int sendCommand(byte[] command) throws IOException {
		Thread thread_Connect = new Thread() {
			@Override
			public void run() {
				super.run();
				Socket socket = null;
				InetAddress address;
				try {
					address = InetAddress.getByName("192.168.8.10");
					socket = new Socket();
					socket.connect(new InetSocketAddress(address, 8150), 3000);
					InputStream in = socket.getInputStream();
					if ((in == null) || !socket.isConnected()) {
						socket.close();
						return;
					}
				} catch (IOException t) {
					// A failed connect waits 500 ms, then falls through to the socket check below.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (socket.isClosed() || socket.isInputShutdown()) {
					return;
				}

				try {
					OutputStream os = socket.getOutputStream();
					if (os != null) {
						os.write(command);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			};
		};

		thread_Connect.start();
		return 0;
	}
    
    /**
     * 返回固定的设备状态值.
     *
     * @return the device status
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private int  checkDevice() throws UnknownHostException, IOException {
		return Constant.MSG_SUCCES_OPEN_DEVICE;
    }
}
