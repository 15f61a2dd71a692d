/*
 * Holds one TCP connection to an ip and port and turns short text signals read from it into
 * Handler messages. run connects on this thread with a 3-second connect timeout, and on success
 * starts an inner ReadThread that keeps reading. A "1" posts HANDLER_TAKE_PICTURE_START and arms
 * bCaptureFlag. A following "0" posts HANDLER_TAKE_PICTURE once and disarms the flag. close stops
 * both threads and closes the stream and socket. send writes from a short-lived thread, so its
 * caller does not wait on the socket.
 */
package com.sysazo.mtkhotsdk;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 接收硬件的信号，如拍摄前的 1 数字
 */
public class SignalThread extends Thread {

    private static final String TAG = "TCPClientThread";
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private Socket mSocket;
    private SocketAddress mSocketAddress;
    private ReadThread mReadThread;
    private String ip;
    private int port;
    private boolean _isConnected = false;
    private Handler mHandler;
    private boolean bCaptureFlag = false;

    public SignalThread(String ip, int port, Handler hand) {
        this.ip = ip;
        this.port = port;
        this.mHandler = hand;
    }

    @Override
    public void run() {
        super.run();
        try {
            Log.d(TAG, "15002 connect: start");
            mSocket = new Socket();
            mSocket.setKeepAlive(true);
            mSocketAddress = new InetSocketAddress(ip, port );
            // With a 500 ms read timeout, a read on a silent connection ends in an exception at
            // least twice a second. The reader catches it and gets back to its isInterrupted
            // check.
            mSocket.setSoTimeout(500); //set the timeout value
            mSocket.connect(mSocketAddress, 3000);
            mOutputStream = mSocket.getOutputStream();
            mInputStream = mSocket.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
            // This is set only after the reader has started. A failed connect leaves it false,
            // starts no reader, and run simply ends.
            _isConnected = true;
            Log.d(TAG, "15002 connect: done");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "connect: " + e);
            Log.d(TAG, "connect: fail");
        }
    }

    public void close() throws InterruptedException {
        // Interrupting does not cut short a socket connect, so join may wait up to the 3-second
        // connect timeout. Once it returns, mReadThread and mInputStream no longer change under
        // this method.
        interrupt();

        try {
            join();
            if (mReadThread != null) {
                mReadThread.interrupt();
            }
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
        } catch (InterruptedException exc) {
            exc.printStackTrace();

        } catch (IOException exc) {
            exc.printStackTrace();

        }
        if (mSocket != null) {
            try {
                mSocket.close();
                mSocket = null;
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }
        _isConnected = false;
    }

    public boolean isConnected() {
        return _isConnected;
    }

    /**
     * If run has not connected yet, mOutputStream is null and the data is dropped. Writers lock
     * the stream and sleep 200 ms while holding it, so concurrent sends go out one at a time at
     * least 200 ms apart, in no fixed order.
     */
    public void send(final byte[] data) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final OutputStream out = mOutputStream;
                if (out == null) {
                    return;
                }
                synchronized (out) {
                    try {
                        out.write(data);
                        Log.d(TAG, "lyf---- write end:" +  ByteUtil.ByteArrToHex(data,0,data.length));
                        Thread.sleep(200);
                    } catch (Exception e) {
                        Log.e(TAG, "connect: " + e);
                    }
                }
            }
        }.start();
    }

    /*
     * 得到byte数组的有效长度，注意，这里只能得到有效数值的实际长度，比如说 如果byte数组有数据：0x31,0x32,0x33,0x34，那么这个方法得到的有效长度
     * 便是从第0位到第3位，为4
     *
     * 反过来说，如果byte数组有一些位置是空的，比如说0x31,0x00,0x33,0x00，那么这个方法会从后面倒过来数，从而判断这个有效长度为第0位到第2位，为3位
     *
     * 如果byte数组没有有效数据，就是byte[length]的数据都为0，那么返回0
     *
     */
    public int getValidLength(byte[] arr) {
        int len = 0;
        if (arr != null && arr.length != 0) {
            for (int i = arr.length - 1; i >= 0; --i) {
                if (arr[i] != 0) {
                    len = i + 1;
                    break;
                }
            }
        }
        return len;
    }



    /**
     * Reads the first four bytes big-endian, so b needs at least four elements. Example:
     * {0x00,0x00,0x01,0x02} gives 258.
     */
    private int byteArrayToInt(byte[] b) {
        int i = 0;
        for(int j = 0; j < 4; j ++){
            i += (b[j] & 0xff) << (((3 - j) * 8));
        }
        return i;
    }

    /**
     * Inverse of byteArrayToInt: 258 becomes {0x00,0x00,0x01,0x02}.
     */
    private byte[] intToByteArray(int i) {
        byte[] b = new byte[4];
        b[0] = (byte) ((i >> 24) & 0xff);
        b[1] = (byte) ((i >> 16) & 0xff);
        b[2] = (byte) ((i >> 8) & 0xff);
        b[3] = (byte) (i & 0xff);

        return b;

    }

    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                try {
                    if (mInputStream != null) {
                        int size;
                        // Each read takes at most 16 bytes, decoded with the default charset and
                        // compared as a whole chunk. If "1" and "0" arrive in one read as "10",
                        // neither branch matches.
                        byte[] buffer = new byte[16];
                        size = mInputStream.read(buffer);
                        if (size < 0) {
                            // the device closed the connection
                            _isConnected = false;
                            break;
                        }
                        if(size >= 1)
                        {
                            String str = new String(buffer, 0, size);
                            Log.i(TAG, "lyf----   15002: "+ str);

                            if (str.equals("0")){
                                // 拍摄完毕，抓一帧
                                if(bCaptureFlag){
                                    mHandler.sendEmptyMessage(Constant.HANDLER_TAKE_PICTURE);
                                    bCaptureFlag = false;
                                }
                            }else if(str.equals("1")){
                                mHandler.sendEmptyMessage(Constant.HANDLER_TAKE_PICTURE_START);
                                bCaptureFlag = true;
                            }

                        }
                        Thread.sleep(10);
                    }
                } catch (Throwable t) {
                    System.out.println(t.getMessage());
                    // Read timeouts land in this catch and the loop goes on. It stops only for an
                    // InterruptedException, such as one from the sleep, or when the interrupt flag
                    // is set; interrupted() also clears that flag as it checks.
                    if (t instanceof InterruptedException || interrupted()) {
                        break;
                    }
                }
            }
            Log.i(TAG,"lyf----   15002 thread exit . ");
        }


    }
}
