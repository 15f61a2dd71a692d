/*
 * Runs the same connect-and-handshake probe as CheckDeviceAsyncTask.checkDevice, but synchronously
 * and with longer limits. It returns a status code whose values match the MSG_ codes in Constant.
 * It blocks the caller for many seconds, so it belongs off the main thread, where Android rejects
 * network calls by default.
 */
package com.sysazo.rtlhotsdk;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class CheckHWDevice {

    /**
     * Negative values are failures and 0 is success, the same numbers as Constant's MSG_ values,
     * so callers may compare against either set.
     */
    private static final int MSG_HW_INVALID = -1;
    private static final int MSG_CONNECT_HW_FAILED = -2;
    private static final int MSG_SOCKET_CLOSED = -3;
    private static final int MSG_TRY_SOCKET_TIMEOUT = -4;
    private static final int MSG_SUCCES_OPEN_DEVICE = 0;

    /**
     * Makes up to 10 connect attempts. Each IOException while connecting decrements the count and,
     * unless the count reaches 0, sleeps 5000 ms. Worst case is 10 connects of up to 5000 ms plus
     * 9 sleeps, about 95 s, before MSG_CONNECT_HW_FAILED.
     */
    public int connToHWDevice() {
        int tryConnectionCount = 10;

        InetSocketAddress socketAddr = new InetSocketAddress(Constant.DEVICE_IP, 15006);
        Socket rcvSocket;
        while (true) {
            InputStream input;

            try {
                while (true) {
                    // a socket whose connect failed is closed, so each attempt takes a new one;
                    // a read waits up to 2000 ms
                    rcvSocket = new Socket();
                    rcvSocket.setSoTimeout(2000);
                    // create a socket connection to the server
                    rcvSocket.connect(socketAddr, 5000);

                    input = rcvSocket.getInputStream();
                    if (input != null && rcvSocket.isConnected()) {
                        break;
                    }
                    rcvSocket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                tryConnectionCount--;
                if (tryConnectionCount <= 0) {
                    return MSG_CONNECT_HW_FAILED;
                } else {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                continue;
            }

            byte[] tmpBuffer = new byte[50];
            int tryTcpReadCount = 0;
            int readErrorCount = 0;

            while (true) {
                int length;
                try {
                    while (true) {
                        if (rcvSocket.isClosed() || rcvSocket.isInputShutdown()) {
                            return MSG_SOCKET_CLOSED;
                        }

                        // Any read of more than zero bytes decides the result at once. Only the
                        // exact handshake string, received whole within one 50-byte read, leads to
                        // writing "start" and returning success.
                        length = input.read(tmpBuffer);
                        if (length > 0) {
                            // a failed reply starts the read count over
                            tryTcpReadCount = 0;
                            String recvStr = new String(tmpBuffer, 0, length);
                            if (recvStr.equals("hot!@#$%^")) {
                                // tell the server to send stream
                                DataOutputStream ds = new DataOutputStream(rcvSocket.getOutputStream());
                                ds.write("start".getBytes());

                                return MSG_SUCCES_OPEN_DEVICE;
                            } else {
                                return MSG_HW_INVALID;
                            }
                        }

                        tryTcpReadCount++;
                        if (tryTcpReadCount > 50) {
                            input.close();
                            rcvSocket.close();
                            return MSG_HW_INVALID;
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Reads that time out after 2000 ms land here. The 21st returns
                // MSG_TRY_SOCKET_TIMEOUT, after about 21 reads plus 20 sleeps of 2000 ms each,
                // roughly 82 s.
                if (readErrorCount >= 20) {
                    return MSG_TRY_SOCKET_TIMEOUT;
                }
                readErrorCount++;

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

}
