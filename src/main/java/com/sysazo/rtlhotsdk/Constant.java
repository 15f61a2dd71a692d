/*
 * Holds settings and codes shared across the SDK: the device address, Handler message codes, light
 * command codes, probe status codes and storage paths. Codes are compared by number, so codes sent
 * to the same Handler must stay distinct.
 */
package com.sysazo.rtlhotsdk;

import android.os.Environment;

public class Constant {
    /** The device's address: every connection of this SDK goes to it. */
    public static String DEVICE_IP = "10.10.1.1";

    public static final int M_STOP_RECEIVE_DATA = 1;
    public static final int M_STOP_PREVIEW_DATA = 2;
    public static final int M_RESTRART_PREVIEW_DATA = 3;
    public static final int M_SAVE_DATA_SUCCESS = 4;
    public static final int M_WRITE_FRAME = 5;

    public static final int M_UPDATE_RECORDING_TIME = 6;

    public static final int M_RECORDING_BEGIN = 8;

    public static final int M_DEVICE_PRESSED = 10;
    public static final int M_DEVICE_UP = 11;

    public static final int M_INVALID_HW = 14;

    public static final int HTTP_OK = 200;

    public static final int M_CONNECT_SUCCESS = 15;

    /**
     * HotWirelessAutoCon.sendCommand maps WHITE, UV and OFF to text commands. ENUM_LIGHT_Por has
     * no mapping there and sends nothing.
     */
    public static final int ENUM_LIGHT_WHITE = 4097;
    public static final int ENUM_LIGHT_Por = 4098;
    public static final int ENUM_LIGHT_UV = 4099;
    public static final int ENUM_LIGHT_OFF = 4100;

    /**
     * Used as Handler what codes. HotWirelessAutoCon's main handler switches on 18 to 21 together
     * with HANDLER_DEVICE_UP (3) and HANDLER_RESTART (13), so these values must not collide.
     */
    public final static int DeviceStatusNoWifi = 16;
    public final static int DeviceStatusWifiConnecting = 17;
    public final static int DeviceStatusCheckingDevice = 18;
    public final static int DeviceStatusConnected = 19;
    public final static int DeviceStatusConnectFailed = 20;
    public final static int DeviceStatusConnecting = 21;

    public final static int SCAN_WIFI = 22;

    public final static int HANDLER_SIGNAL_THREAD = 2;
    public final static int HANDLER_DEVICE_PRESSED = 0x4;
    public final static int HANDLER_DEVICE_UP = 0x3;

    /** Photo, Beauty camera path */
    public static final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString()
            + "/DCIM/HotBeauty";

    /**
     * Like the bucket path above, this path is built once, when the class loads, from the external
     * storage directory at that moment.
     */
    public static final String CAMERA_IMAGE_DEMO_PATH = Environment.getExternalStorageDirectory().toString()
            + "/Hot/Demo";

    public static final String DEMO_SCALP_HEALTH = "assets://scalp_health.jpg";
    public static final String DEMO_SCALP_DRY = "assets://scalp_dry.jpg";
    public static final String DEMO_SCALP_OILY = "assets://scalp_oily.jpg";
    public static final String DEMO_SCALP_SENSITIVE = "assets://scalp_sensitive.jpg";

    public static final String DEMO_HAIR_HEALTH = "assets://hair_health.jpg";
    public static final String DEMO_HAIR_DRY = "assets://hair_dry.jpg";
    public static final String DEMO_HAIR_OILY = "assets://hair_oily.jpg";
    public static final String DEMO_HAIR_SENSITIVE = "assets://hair_sensitive.jpg";

    /**
     * 3 × 1024 × 1024 = 3,145,728 bytes.
     */
    public static final long LOW_STORAGE_THRESHOLD = 1024 * 1024 * 3;

    public static final int HANDLER_TAKE_PICTURE = 11;
    public static final int HANDLER_RESTART = 13;

    /**
     * Probe results: 0 is success and every failure is negative. CheckDeviceAsyncTask relies on
     * this when it treats any status >= 0 as available.
     */
    public static final int MSG_HW_INVALID = -1;
    public static final int MSG_CONNECT_HW_FAILED = -2;
    public static final int MSG_SOCKET_CLOSED = -3;
    public static final int MSG_TRY_SOCKET_TIMEOUT = -4;
    public static final int MSG_SUCCES_OPEN_DEVICE = 0;
}
