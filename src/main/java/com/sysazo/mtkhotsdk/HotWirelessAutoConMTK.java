/*
 * Connects to one device at mServerip and exposes command helpers that write 9-byte frames to it.
 * AutoConnect starts a worker HandlerThread and posts a device check. The check result comes back
 * through deviceAvailable or deviceInvalid, which post to mHandler, which starts ConnectThread2.
 * That thread's connectSuccess or connectException callbacks then either open the signal and
 * command sockets or report failure. Teardown is posted as STOP_CONNECTED to the worker thread, so
 * SignalThread.close, which joins that thread, does not block mHandler's thread. Every command
 * method does nothing while tcpClient is null, which is the case until DeviceStatusConnected has
 * been handled.
 */
package com.sysazo.mtkhotsdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * Drives one device at mServerip: check availability, connect, then open a signal socket on 15002
 * and a command socket on 8150. Progress moves through mHandler message codes and reaches
 * parenHandler as the Constant codes HANDLER_TAKE_PICTURE, HANDLER_TAKE_PICTURE_START,
 * CUSTOM_RECV_LIGHT_WHITE/POR/UV, CUSTOM_RECV_POWER_VALUE, DeviceStatusConnected or
 * DeviceStatusConnectFailed.
 */
public class HotWirelessAutoConMTK implements AsyncCallBack.ConnectCallBack, AsyncCallBack.CaptureCallBack ,AsyncCallBack.SignalCallBack, AsyncCallBack.CheckDeviceCallBack{
    private Handler parenHandler = null;
    private String TAG = "HotWirelessAutoCon";
    private static HotWirelessAutoConMTK         mInstance;
    private static final int STOP_CONNECTED = 1;
    /**
     * mbConnectState changes as soon as connectSuccess or connectException is called. m_bConnected
     * changes only when mHandler handles DeviceStatusConnected or DeviceStatusConnectFailed, so the
     * two can briefly disagree.
     */
    private boolean mbConnectState = false;
    private SignalThread                            signalThread = null;
    private TCPClientThread tcpClient = null;
    private ConnectThread2 connectThread = null;
    private HotFrameCB mframeCB = null;
    private HotCaptureCB mcaptureCB = null;
    private boolean m_bConnected = false;
    /**
     * The only shown constructor overwrites this value, so the default applies to no instance
     * built through it.
     */
    private String						mServerip = "192.168.8.10";    //wifi模块默认ip

    /**
     * Each get method stores its callback here before sending its query, replacing any callback
     * stored by an earlier call.
     */
    GetBatteryInfo getbatinfo = null;
    GetCaptureMode getcapmode = null;
    GetLightMode getlightmode = null;
    GetWhiteBalanceMode getwbmode = null;

    public interface GetBatteryInfo{
        void recv(int voltage_mv, int cmd_ret);
    }
    public interface GetLightMode{
        void recv(int mode);
    }

    public interface GetCaptureMode{
        public void recv(int cap_mode, int cmd_ret);
    }

    public HotWirelessAutoConMTK(String serverip, Handler handler)
    {
        mServerip = serverip;
        parenHandler = handler;
    }

    /**
     * This is a non-static inner class, so an instance can only be created through an enclosing
     * HotWirelessAutoConMTK.
     */
    public class WBModeValue {
        public int maxval = 0;
        public int minval = 0;
        public int curva = 0;
    }
    public interface GetWhiteBalanceMode{
        void recv(int current, int min, int max);
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs this object. Every case below runs on that thread, while the callbacks that post
     * here may run on any thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
             switch (msg.what) {
                case Constant.HANDLER_RESTART://开始连接
                 {
                     // Each restart goes through AutoConnect again, which starts yet another
                     // HandlerThread.
                     AutoConnect();
                 }
                 break;
                 case Constant.DeviceStatusConnecting://开始连接
                {
                    starConn();
                }
                break;
                case Constant.HANDLER_TAKE_PICTURE://抓一帧
                {
                    // The parent is notified right after the grab thread is started, not after the
                    // grab finishes.
                    grabImgOnce();
                    parenHandler.sendEmptyMessage(Constant.HANDLER_TAKE_PICTURE);
                }
                break;
                case Constant.HANDLER_TAKE_PICTURE_START://转发给上层
                {
                    parenHandler.sendEmptyMessage(Constant.HANDLER_TAKE_PICTURE_START);
                }
                break;
                 case Constant.DeviceStatusConnected://连接成功
                 {
                     // The signal socket reports to mHandler, so its HANDLER_TAKE_PICTURE and
                     // HANDLER_TAKE_PICTURE_START messages come back through this same switch. The
                     // command socket reports to this object through its callback interfaces.
                     m_bConnected = true;
                     signalThread = new SignalThread(mServerip, 15002, mHandler);
                     signalThread.start();
                     tcpClient = new TCPClientThread(mServerip, 8150, HotWirelessAutoConMTK.this);
                     tcpClient.start();
                 }
                 break;
                case Constant.DeviceStatusConnectFailed://连接失败
                {
                    // The parent hears of the failure first, and then teardown is queued on the
                    // worker thread. There stopConn nulls connectThread, so a later
                    // DeviceStatusConnecting can start a new connection.
                    parenHandler.sendEmptyMessage(Constant.DeviceStatusConnectFailed);
                    mThreadHandler.sendEmptyMessage(HotWirelessAutoConMTK.STOP_CONNECTED);
                    m_bConnected = false;
                }
                break;
                 case Constant.DeviceStatusCheckingDevice://检查设备是否可用
                 {
                     // isChecking is cleared only by deviceAvailable or deviceInvalid. Check
                     // requests that arrive while a task runs are therefore ignored, and if the
                     // task reports neither result, no further check can start.
                     if (!isChecking)
                     {
                         isChecking = true;
                         checkAsyncTask = new CheckDeviceAsyncTask(HotWirelessAutoConMTK.this);
                         checkAsyncTask.execute((Void[]) null);
                     }
                 }
                 break;
                 case Constant.HANDLER_CUSTOM_MSG://设备返回的信号数据
                 {
                     // msg.obj must be non-null or toString throws. The three light strings must
                     // match whole. The battery branch needs exactly 18 characters beginning with
                     // AA550603, and it forwards characters 8 and 9 to the parent unconverted, as
                     // a two-character String in msg.obj.
                     String strtmp = msg.obj.toString();
                     if (strtmp.equals("AA550201FFFFFFFF34")) {
                         parenHandler.sendEmptyMessage(Constant.CUSTOM_RECV_LIGHT_WHITE);
                     }else if (strtmp.equals("AA550202FFFFFFFFE4"))
                     {
                         parenHandler.sendEmptyMessage(Constant.CUSTOM_RECV_LIGHT_POR);
                     }else if (strtmp.equals("AA550203FFFFFFFF94"))
                     {
                         parenHandler.sendEmptyMessage(Constant.CUSTOM_RECV_LIGHT_UV);
                     }else if (strtmp.startsWith("AA550603") && strtmp.length() == 18)// batcap
                     {
                         String subs = strtmp.substring(8, 10);
                         Message msg1=parenHandler.obtainMessage();
                         msg1.what=Constant.CUSTOM_RECV_POWER_VALUE;
                         msg1.obj = subs;
                         parenHandler.sendMessage(msg1);
                     }
                 }
                 break;
                 default:
                 break;
             }

        }
    };

    private void starConn()
    {
        // A repeated DeviceStatusConnecting does not start a second connection. connectThread is
        // cleared only by stopConn.
        if(connectThread == null)
        {
            connectThread = new ConnectThread2(mServerip, HotWirelessAutoConMTK.this);
            connectThread.startConnect();
        }
    }

    private void grabImgOnce()
    {
        GrabImgThread2 grabimgthd = new GrabImgThread2(mServerip, HotWirelessAutoConMTK.this);
        grabimgthd.start();
    }

    /**
     * Runs on mThreadHandler's thread. The connect thread is stopped first, then the command
     * client, then the signal thread, whose close interrupts and joins it before closing its
     * socket. Each field is nulled afterwards so the next connection builds fresh objects.
     * m_bConnected and mbConnectState are left unchanged here.
     */
    private void stopConn() throws InterruptedException {
    	 Log.i(TAG, "中断连接");

        if(connectThread != null)
        {
            connectThread.stopConnect();
            connectThread = null;
        }

        if(tcpClient != null)
        {
             tcpClient.close();
            tcpClient = null;
        }
        if (signalThread != null)
        {
            signalThread.close();
            signalThread = null;
        }
    }

    public boolean getConnectState()
    {
        return mbConnectState;
    }


    private boolean isConnectingWifi = false;

    private boolean isChecking = false;
    private CheckDeviceAsyncTask checkAsyncTask = null;

    @Override
    public void deviceAvailable(int code)
    {
        // 在此回调中执行真正的socket连接
        Log.i(TAG, "Device Available：" + code);
        // isChecking is cleared before posting so a new check can be requested. The socket
        // connection itself is started on mHandler's thread rather than on this callback's thread.
        isChecking = false;
        mHandler.sendEmptyMessage(Constant.DeviceStatusConnecting);
    }

    @Override
    public void deviceInvalid(int code)
    {
        Log.i(TAG, "Device Invalid：" + code);
        // The failure goes through the same DeviceStatusConnectFailed path as a failed socket
        // connect, including the teardown.
        isChecking = false;
        mHandler.sendEmptyMessage(Constant.DeviceStatusConnectFailed);
    }

    public void setFrameCB(HotFrameCB cb)
    {
        mframeCB = cb;
    }

    public void setCaptureCB(HotCaptureCB cb)
    {
        mcaptureCB = cb;
    }
    
	 @Override
	public void connectViewRefresh(byte[] data, int lens, int fr) {
	}

    @Override
    public void connectBitmapCallBack(Bitmap b)
    {
        // This runs on whichever thread delivers the bitmap. With no callback set, the frame is
        // dropped.
        if(mframeCB != null)
        {
            mframeCB.OnFramecb(b);
        }
    }

    @Override
    public void captureBitmapCallBack(Bitmap b)
    {
        if(mcaptureCB != null)
        {
            mcaptureCB.OnCapturecb(b);
        }
    }

	@Override
	public void connectException() {
        // The flag is cleared at once, while m_bConnected stays true until mHandler handles the
        // queued failure.
        mbConnectState = false;
        Log.i(TAG, "connectException=====");
        mHandler.sendEmptyMessage(Constant.DeviceStatusConnectFailed);
	}
	
	@Override
	public void connectSuccess() {
        mbConnectState = true;
        // mHandler's DeviceStatusConnected is queued before the parent's. Only if parenHandler shares
        // that looper is tcpClient already set when the parent sees it.
        mHandler.sendEmptyMessage(Constant.DeviceStatusConnected);
        parenHandler.sendEmptyMessage(Constant.DeviceStatusConnected);
	}

    /**
     * Each call starts another HandlerThread and points mThreadHandler at it. Messages already
     * queued on an earlier worker still run on that earlier thread.
     */
    public void initThreadHandler(){
        //新建HandlerThread并启动
        HandlerThread mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();

        mThreadHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HotWirelessAutoConMTK.STOP_CONNECTED:
                        try {
                            stopConn();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    break;
                }

            }
        };
    }

    /**
     * Null until initThreadHandler runs, so stopConnect before AutoConnect does nothing.
     */
    private Handler     mThreadHandler = null;

	@Override
	public void signalPressed() {

	}

	@Override
	public void signalUp() {

	}

    public boolean AutoConnect()
    {
        // The worker handler is created before the check is posted, so a failure reported later
        // can always queue STOP_CONNECTED.
        initThreadHandler();
        mHandler.sendEmptyMessage(Constant.DeviceStatusCheckingDevice);
        // Always true. The real outcome arrives later as DeviceStatusConnected or
        // DeviceStatusConnectFailed on parenHandler.
        return true;
    }


    public void stopConnect(){
        // This returns before anything is closed, because stopConn runs later on the worker
        // thread.
        if(mThreadHandler != null)
        {
            mThreadHandler.sendEmptyMessage(HotWirelessAutoConMTK.STOP_CONNECTED);
        }
    }
	//获取电池电量
	public void getBatteryPercent(GetBatteryInfo getbatinfo) {
        this.getbatinfo = getbatinfo;
		if(tcpClient != null){
			tcpClient.send(byGetPOWER);
		}
	}
	public void setLightMode(byte lightmode){
		if(tcpClient != null){
			// Only 1, 2 and 3 select a frame; any other value sends nothing.
			if(lightmode == 1)
			{
				tcpClient.send(bySetLightWhite);
			}else if (lightmode == 2)
			{
				tcpClient.send(bySetLightPor);
			}else if (lightmode == 3)
			{
				tcpClient.send(bySetLightUV);
			}
		}
	}
	//获取灯光模式： 返回回调
	public void getLightMode(GetLightMode getlightmode) {
        this.getlightmode = getlightmode;
		if(tcpClient != null){
			tcpClient.send(byGetPOWER);
		}
	}
	
	public void setCaptureMode(byte capmode, byte delayval){
		if(tcpClient != null){
			// Modes 1 and 2 send fixed frames and ignore delayval. Mode 3 builds a frame with
			// delayval in byte 3. Any other mode sends nothing.
			if(capmode == 1){
				tcpClient.send(bySingleMode);
			}else if (capmode == 2){
				tcpClient.send(by3LightMode);
			}
			else if (capmode == 3){
				byte[] data = getMultiMsg((byte)0xAA, (byte)0x66, (byte)0x3, delayval, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF);
				tcpClient.send(data);
			}
		}
	}
	//获取拍摄模式
	public void getCaptureMode(GetCaptureMode getcapmode) {
        this.getcapmode = getcapmode;
		if(tcpClient != null){
			tcpClient.send(byGetCapMode);
		}
	}
	public void startCapture(){//发送单幅抓拍命令
		if(tcpClient != null){
			tcpClient.send(byGrab);
		}
	}

	public void getWhiteBalanceMode(GetWhiteBalanceMode getwbmode) {
        this.getwbmode = getwbmode;
		if(tcpClient != null){
            tcpClient.send(byGetWBMode);
		}
	}

	public void setWhiteBalanceMode(byte wbmode) {
		if(tcpClient != null){
			// wbmode goes in byte 3, and the checksum covers all eight preceding bytes.
			byte[] data = getMultiMsg((byte)0xAA, (byte)0x99, (byte)0x61, wbmode, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF);
			tcpClient.send(data);
		}
	}
	//设置系统时间
	public void setSystemTime(byte year, byte month, byte day, byte hourofday, byte minute, byte second) {
		if(tcpClient != null) {
			// Each field is sent as the single byte passed in, unchanged. data[8] is still 0 when
			// getCheckSum sums the array, so only bytes 0 to 7 count. This matches how getMultiMsg
			// checksums eight bytes.
			byte[] data = new byte[9];
			data[0] = (byte) 0xAA;
			data[1] = (byte) 0x88;
			data[2] = year;
			data[3] = month;
			data[4] = day;
			data[5] = hourofday;
			data[6] = minute;
			data[7] = second;
			data[8] = getCheckSum(data);
			tcpClient.send(data);
		}
	}
	
	private boolean compareByteArray(byte[] data1,byte[] data2){
		if(data1.length != data2.length){
			return false;
		}
		for (int i = 1; i < data1.length; i++) {
            if(data1[i] != data2[i]){
            	return false;
            }
		}
		return true;
	}
	
	/**
	 * Bytes are summed as signed values, so 0xFF adds -1, and the cast keeps only the low 8 bits.
	 * Example with a sum of 0: (0*2+168)*88-44 = 14740 = 0x3994, whose low byte 0x94 is returned
	 * as -108.
	 */
	private byte getCheckSum(byte[] data){
		int sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
		}
        return (byte)((((sum * 2) + 0xA8) * 0x58) - 0x2C);
	}

    public boolean isConnected()
    {
        return m_bConnected;
    }

	/**
	 * The checksum formula is the same as getCheckSum, applied to the eight given bytes. The
	 * result is therefore equal to filling positions 0 to 7 and calling getCheckSum with position
	 * 8 still 0.
	 */
	private byte[] getMultiMsg(byte head, byte cmd_h, byte cmd_l,
			byte data_1, byte data_2, byte data_3, byte data_4, byte data_5) {
		byte[] retData = new byte[9];
		int sum = head + cmd_h + cmd_l + data_1 + data_2 + data_3 + data_4
				+ data_5;
        byte check_sum = (byte)((((sum * 2) + 0xA8) * 0x58) - 0x2C);
		retData[0] = head;
		retData[1] = cmd_h;
		retData[2] = cmd_l;
		retData[3] = data_1;
		retData[4] = data_2;
		retData[5] = data_3;
		retData[6] = data_4;
		retData[7] = data_5;
		retData[8] = check_sum;

		return retData;
	}
    
    /**
     * Each fixed frame is nine bytes like the built ones. (byte)-0x01 stores 0xFF, and the last
     * byte is written as a literal rather than computed by getCheckSum.
     */
    private byte[]  byGrab = {(byte)0xAA,(byte)0x55,(byte)0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,0x24};//单幅抓拍
    private byte[]  bySingleMode = {(byte)0xAA,(byte)0x66,(byte)0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x02C};//设置单幅模式
    private byte[]  by3LightMode = {(byte)0xAA,(byte)0x66,(byte)0x02,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)0x84};//设置3灯模式  
    private byte[]  bySetLightWhite = {(byte)0xBB,(byte)0x22,(byte)0x05,(byte)0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01C};//设置白光灯
    private byte[]  bySetLightPor = {(byte)0xBB,(byte)0x22,(byte)0x05,(byte)0x02,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x06C};//设置红光灯
    private byte[]  bySetLightUV = {(byte)0xBB,(byte)0x22,(byte)0x05,(byte)0x03,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)0x44};//设置紫外灯
    private byte[]  byGetPOWER = {(byte)0xBB,(byte)0x22,(byte)0x06,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,0x34};//获取电量
    private byte[]  byGetCapMode = {(byte)0xAA,(byte)0x77,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,(byte)-0x01,0x24};//获取拍摄模式
	private byte[]	byGetWBMode = {(byte)0xAA,(byte)0x99,(byte)0x60,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x01,(byte)-0x01,(byte)-0x5C};//获取白平衡
}
