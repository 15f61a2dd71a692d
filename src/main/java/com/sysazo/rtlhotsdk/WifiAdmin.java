package com.sysazo.rtlhotsdk;

// Wi-Fi helper slot of HotWirelessAutoCon; nothing creates or calls it, so it is empty.
public class WifiAdmin {
}
