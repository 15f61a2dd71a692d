/*
 * Drives the device connection as a singleton state machine built on a Handler. AutoConnect posts
 * a check request, and the check runs in a CheckDeviceAsyncTask. Its callbacks post either
 * DeviceStatusConnecting, which starts the ConnectThread stream, or DeviceStatusConnectFailed. A
 * successful stream posts DeviceStatusConnected, which starts a SignalThread and notifies the
 * app's Handler. A stream failure notifies the app and stops both threads from a separate
 * HandlerThread. setHandler has to be called before connecting, since status messages go to that
 * Handler without a null check.
 */
package com.sysazo.rtlhotsdk;

import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class HotWirelessAutoCon implements AsyncCallBack.ConnectCallBack, AsyncCallBack.SignalCallBack,
        AsyncCallBack.CheckDeviceCallBack {

    private Handler parenHandler = null;

    private static HotWirelessAutoCon mInstance = null;
    private String TAG = "HotWirelessAutoCon";
    private boolean mbConnectState = false;

    private boolean isFirstSignal = true;

    public void setHandler(Handler handler) {

        parenHandler = handler;

    }

    /**
     * The first call constructs the instance and with it mHandler, which binds to the calling
     * thread's Looper. That call must therefore come from a thread that has one, such as the main
     * thread.
     */
    public static HotWirelessAutoCon getInstance() {
        if (null == mInstance)
            mInstance = new HotWirelessAutoCon();
        return mInstance;
    }

    private ConnectThread connectThread; // 连接线程
    private SignalThread signalThread; // 发消息线程

    /* Private Values */
    private WifiManager mWifiManager;
    private WifiAdmin wifiAdmin;
    private CheckDeviceAsyncTask checkAsyncTask;

    private void starConn() {
        // Starts a stream thread only when none exists or the last one has stopped, so a repeated
        // DeviceStatusConnecting message does not open a second stream.
        if (null == connectThread || null != connectThread && !connectThread.isRunning()) {
            connectThread = new ConnectThread(this);
            connectThread.startConnect();
        }
    }

    /**
     * stop connecting
     */
    private void stopConn() {
        Log.i(TAG, "中断连接");
        if (null != connectThread) {
            connectThread.stopConnect();
        }
        if (null != signalThread) {
            signalThread.stopConnect();
        }

    }

    public boolean getConnectState() {
        return mbConnectState;
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * instance. Callbacks arriving on background threads post here to move their work onto that
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case Constant.HANDLER_DEVICE_UP:
                    // The first device-up signal after each connection is dropped; later ones are
                    // forwarded to the app.
                    if (isFirstSignal) {
                        isFirstSignal = false;
                    } else {

                        parenHandler.sendEmptyMessage(Constant.HANDLER_DEVICE_UP);
                    }
                    break;

                case Constant.DeviceStatusConnected:
                    signalThread = new SignalThread(mHandler);
                    signalThread.startConnect();
                    isFirstSignal = true;
                    break;

                case Constant.DeviceStatusConnectFailed: // 连接不成功断开连接
                    parenHandler.sendEmptyMessage(Constant.DeviceStatusConnectFailed);

                    // Stopping is routed through mThreadHandler so that ConnectThread.stopConnect,
                    // which joins the stream thread, blocks the HandlerThread rather than this
                    // one.
                    mThreadHandler.sendEmptyMessage(STOP_CONNECTED);

                    break;

                case Constant.DeviceStatusConnecting: // 设备可用，尝试视频流连接

                    starConn();
                    break;

                case Constant.HANDLER_RESTART:
                    AutoConnect();
                    break;

                case Constant.DeviceStatusCheckingDevice:
                    // isChecking stops a second check from starting while one is running;
                    // deviceAvailable and deviceInvalid clear it.
                    if (!isChecking) {
                        isChecking = true;
                        checkAsyncTask = new CheckDeviceAsyncTask(HotWirelessAutoCon.this);
                        checkAsyncTask.execute((Void[]) null);
                    }

                    break;
            }
        }
    };

    private boolean isConnectingWifi = false;
    private boolean isChecking = false;

    @Override
    public void deviceAvailable(int checkInfo) {

        Log.i(TAG, "Device Available：" + checkInfo);

        isChecking = false;

        mHandler.sendEmptyMessage(Constant.DeviceStatusConnecting);

    }

    @Override
    public void deviceInvalid(int checkInfo) {

        Log.i(TAG, "Device Invalid：" + checkInfo);

        isChecking = false;
        mHandler.sendEmptyMessage(Constant.DeviceStatusConnectFailed);
    }

    private static final int STOP_CONNECTED = 1;

    private HotFrameCB mframeCB = null;

    public void setFrameCB(HotFrameCB cb) {
        this.mframeCB = cb;
    }

    @Override
    public void connectBitmapCallBack(Bitmap bitmap) {
        if (null != this.mframeCB) {
            this.mframeCB.OnFramecb(bitmap);
        }

    }

    @Override
    public void connectException() {
        mbConnectState = false;
        Log.i(TAG, "connectException=====");
        mHandler.sendEmptyMessage(Constant.DeviceStatusConnectFailed);

    }

    @Override
    public void connectSuccess() {
        mbConnectState = true;
        mHandler.sendEmptyMessage(Constant.DeviceStatusConnected);
        parenHandler.sendEmptyMessage(Constant.DeviceStatusConnected);
    }

    @Override
    public void connectViewRefresh(byte[] imageData, int imageDataLen, int imageDataOffset) {

    }

    private Handler mThreadHandler = null;

    public void initThreadHandler() {
        // Each call starts a new HandlerThread and points mThreadHandler at it, so every
        // HANDLER_RESTART, via AutoConnect, creates one more.
        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();

        mThreadHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STOP_CONNECTED:
                        stopConn();
                        break;

                }
            }
        };
    }

    /**
     * 
     * @return
     */
    public boolean AutoConnect() {

        initThreadHandler();

        mHandler.sendEmptyMessage(Constant.DeviceStatusCheckingDevice);
        return true;

    }

    public void stopConnect() {
        // Valid only after AutoConnect, which creates mThreadHandler.
        mThreadHandler.sendEmptyMessage(STOP_CONNECTED);
    }

    /**
     * 
     * @param cmd
     * @return
     */
    public int sendCommand(int cmd) {

        int nRet = 0;
        try {

            // Commands go through checkAsyncTask, so a check must have been started. If no check
            // has started, or the code is not WHITE, UV or OFF, this returns 0 without sending. A
            // sent command also returns 0, because CheckDeviceAsyncTask.sendCommand returns before
            // the write happens.
            if (null != checkAsyncTask) {
                if (cmd == Constant.ENUM_LIGHT_WHITE) {
                    nRet = checkAsyncTask.sendCommand("led1");
                } else if (cmd == Constant.ENUM_LIGHT_UV) {
                    nRet = checkAsyncTask.sendCommand("led2");
                } else if (cmd == Constant.ENUM_LIGHT_OFF) {
                    nRet = checkAsyncTask.sendCommand("led0");
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nRet;
    }

    @Override
    public void signalUp() {

    }

    @Override
    public void signalPressed() {

    }

}
