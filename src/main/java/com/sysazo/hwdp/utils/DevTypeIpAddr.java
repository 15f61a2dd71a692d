/*
 * Holds the fixed IPv4 addresses, one public static string per device type, that other code can
 * use as a connection host. The fields are not final, so any code can reassign them at run time.
 */
package com.sysazo.hwdp.utils;

public class DevTypeIpAddr {
    public static String IP_BW40  = "192.168.167.1";
    public static String IP_BW39  = "192.168.161.1";
    public static String IP_BW37  = "192.168.164.1";
    public static String IP_BW36  = "10.10.1.1";
    public static String IP_DS03W = "192.168.163.1";
    public static String IP_DS02W = "192.168.165.1";
    public static String IP_ZH001 = "192.168.162.1";
    public static String IP_BW40U = "192.168.166.1";
    public static String IP_HMBS  = "192.168.168.1";
    public static String IP_OLAY  = "192.168.8.10";
    public static String IP_OLAY2 = "192.168.9.10";
    public static String IP_KERASTASE = "192.168.169.10";

}
