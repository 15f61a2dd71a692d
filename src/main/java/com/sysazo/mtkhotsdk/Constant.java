/*
 * Integer message and status codes grouped by hex range: 0xB2–0xB6 prefixed HANDLER, 0xC1–0xCC
 * prefixed CUSTOM, 0xD0 for a device-open success, and 0xd11–0xd15 for device states.
 */
package com.sysazo.mtkhotsdk;

public class Constant {
    /**
     * Values within each group are consecutive, so a new code should take the next unused value to
     * avoid colliding with an existing one.
     */
    public static final int HANDLER_SIGNAL_THREAD = 0xB2;
    public static final int HANDLER_TAKE_PICTURE = 0xB3;
    public static final int HANDLER_CUSTOM_MSG = 0xB4;
    public static final int HANDLER_RESTART = 0xB5;
    public static final int HANDLER_TAKE_PICTURE_START = 0xB6;

    public static final int CUSTOM_MSG_GRAB = 0xC1;
    public static final int CUSTOM_MSG_SINGLE_MODE = 0xC2;
    public static final int CUSTOM_MSG_3LIGHTS_MODE = 0xC3;
    public static final int CUSTOM_MSG_MULTI_MODE = 0xC4;
    /**
     * The SET and RECV light codes pair up in the same order, white, POR, then UV, at 0xC5–0xC7
     * and again at 0xC8–0xCA.
     */
    public static final int CUSTOM_SET_LIGHT_WHITE = 0xC5;
    public static final int CUSTOM_SET_LIGHT_POR = 0xC6;
    public static final int CUSTOM_SET_LIGHT_UV = 0xC7;
    public static final int CUSTOM_RECV_LIGHT_WHITE = 0xC8;
    public static final int CUSTOM_RECV_LIGHT_POR = 0xC9;
    public static final int CUSTOM_RECV_LIGHT_UV = 0xCA;
    public static final int CUSTOM_GET_POWER_VALUE = 0xCB;
    public static final int CUSTOM_RECV_POWER_VALUE = 0xCC;

    public static final int MSG_SUCCES_OPEN_DEVICE = 0xD0;

    /**
     * Status codes use three hex digits; for example 0xd11 is 3345, so they sit above 0xD0 (208)
     * and every other constant here.
     */
    public static final int DeviceStatusWifiConnecting = 0xd11; // WIFI正在连接中
    public static final int DeviceStatusCheckingDevice = 0xd12;  // 检查设备连接
    public static final int DeviceStatusConnected = 0xd13;      // 设备已经连接成功
    public static final int DeviceStatusConnectFailed = 0xd14;  // 设备连接失败
    public static final int DeviceStatusConnecting = 0xd15;     // 正在连接设备...

}
