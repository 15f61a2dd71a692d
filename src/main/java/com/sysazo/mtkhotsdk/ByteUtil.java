package com.sysazo.mtkhotsdk;

/**
 * Hex dump of received and sent bytes, as the handlers compare them (e.g. "AA550201FFFFFFFF34").
 */
public class ByteUtil {

    /**
     * Upper-case hex of data[from] up to, not including, data[to], with no separators.
     */
    public static String ByteArrToHex(byte[] data, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
