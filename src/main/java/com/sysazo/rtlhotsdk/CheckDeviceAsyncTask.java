/*
 * Probes the device over TCP and reports whether it answered with the expected handshake.
 * doInBackground runs checkDevice, which connects to port 15006 on Constant.DEVICE_IP, reads one
 * reply and, on the exact handshake string, writes "start" back. The resulting status code goes to
 * the CheckDeviceCallBack: non-negative as available, negative as invalid. sendCommand is
 * independent: each call opens its own connection on a new thread and shares no socket with the
 * check.
 */
package com.sysazo.rtlhotsdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class CheckDeviceAsyncTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "CheckDeviceAsyncTask";
    private AsyncCallBack.CheckDeviceCallBack callBack;

    /**
     * Starts at -100, so if checkDevice throws before returning, a negative value is still
     * reported, through deviceInvalid.
     */
    private int deviceStatus = -100;

    public CheckDeviceAsyncTask(AsyncCallBack.CheckDeviceCallBack callBack) {
        this.callBack = callBack;
    }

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

        // The callback runs on the background thread, not the main thread. MSG_SUCCES_OPEN_DEVICE
        // is 0 and every failure code in Constant is negative, so this split matches them.
        if (deviceStatus >= 0) {
            callBack.deviceAvailable(deviceStatus);
        } else {
            callBack.deviceInvalid(deviceStatus);
        }

        return null;
    }

    /**
     * Works in two phases: connect, then read one reply. Each IOException while connecting uses
     * one of two tries. The first failure sleeps 100 ms and retries; the second returns
     * MSG_CONNECT_HW_FAILED. Once connected, the outer loop is left only through a return.
     */
    private int checkDevice() throws UnknownHostException, IOException {
        int tryConnectionCount = 2;

        while (true) {
            // creates a socket
            Socket rcvSocket;
            InputStream input;

            try {
                while (true) {
                    InetAddress serverAddr = InetAddress.getByName(Constant.DEVICE_IP);

                    // create a socket with the camera control coming at port
                    rcvSocket = new Socket();
                    // a read waits up to 500 ms
                    rcvSocket.setSoTimeout(500);
                    // create a socket connection to the server
                    rcvSocket.connect(new InetSocketAddress(serverAddr, 15006), 2000);

                    input = rcvSocket.getInputStream();
                    if (input != null && rcvSocket.isConnected()) {
                        break;
                    }
                    rcvSocket.close();
                }

            } catch (IOException e) {
                tryConnectionCount--;
                if (tryConnectionCount <= 0) {
                    return Constant.MSG_CONNECT_HW_FAILED;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                continue;
            }

            // The whole reply must arrive in a single read of up to 50 bytes. A reply split across
            // reads compares unequal and gives MSG_HW_INVALID.
            byte[] tmpBuffer = new byte[50];
            int tryTcpReadCount = 0;
            int readErrorCount = 0;

            while (true) {
                int length;
                try {
                    while (true) {
                        if (rcvSocket.isClosed() || rcvSocket.isInputShutdown()) {
                            return Constant.MSG_SOCKET_CLOSED;
                        }

                        length = input.read(tmpBuffer);
                        if (length > 0) {
                            // a failed reply starts the read count over
                            tryTcpReadCount = 0;
                            String recvStr = new String(tmpBuffer, 0, length);
                            if (recvStr.equals("hot!@#$%^")) {
                                // tell the server to send stream
                                DataOutputStream ds = new DataOutputStream(rcvSocket.getOutputStream());
                                ds.write("start".getBytes());

                                return Constant.MSG_SUCCES_OPEN_DEVICE;
                            } else {
                                return Constant.MSG_HW_INVALID;
                            }
                        }

                        // Reads that return no bytes are counted, and the 51st closes the socket
                        // and reports MSG_HW_INVALID. At end of stream read returns -1 at once, so
                        // this limit is reached without waiting.
                        tryTcpReadCount++;
                        if (tryTcpReadCount > 50) {
                            input.close();
                            rcvSocket.close();
                            return Constant.MSG_HW_INVALID;
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Each read that times out after 500 ms lands here. readErrorCount runs from 0 to
                // 10, so the 11th timeout returns MSG_TRY_SOCKET_TIMEOUT, after about 11 × 500 ms
                // reads plus 10 × 500 ms sleeps, roughly 10.5 s.
                if (readErrorCount >= 10) {
                    return Constant.MSG_TRY_SOCKET_TIMEOUT;
                }
                readErrorCount++;

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 0 as soon as the worker thread starts, so the value says nothing about delivery. The
     * worker connects with a 3000 ms timeout and writes the command text's bytes with no
     * terminator or length added.
     */
    public int sendCommand(final String cmd) throws IOException {

        Thread commandThread = new Thread() {
            @Override
            public void run() {
                super.run();
                Socket rcvSocket = null;
                try {
                    InetAddress serverAddr = InetAddress.getByName(Constant.DEVICE_IP);
                    // create a socket with the camera control coming at port
                    rcvSocket = new Socket();
                    // create a socket connection to the server
                    rcvSocket.connect(new InetSocketAddress(serverAddr, 15006), 3000);

                    InputStream input = rcvSocket.getInputStream();
                    // A connected socket falls through to the write below; otherwise the socket is
                    // closed and nothing is sent.
                    if (input != null && rcvSocket.isConnected()) {

                    } else {
                        rcvSocket.close();
                        return;
                    }

                } catch (IOException e) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                if (rcvSocket.isClosed() || rcvSocket.isInputShutdown()) {

                } else {

                    try {

                        OutputStream output = rcvSocket.getOutputStream();
                        if (output != null) {
                            output.write(cmd.getBytes());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        commandThread.start();
        return 0;

    }

}
