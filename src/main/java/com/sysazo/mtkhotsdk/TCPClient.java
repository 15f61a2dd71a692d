/*
 * Keeps one TCP connection to a host and port, sends byte commands over it and waits briefly for a
 * reply. openClient and closeClient each do their socket work on a new background thread and
 * return at once, so the connected flag they set changes later. sendMsg does nothing until the
 * connect thread has obtained both streams. Each sendMsg call writes its bytes, then polls the
 * input on another thread for at most two seconds.
 */
package com.sysazo.mtkhotsdk;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TCPClient {
    private static final String TAG = "TCPClient";
    private String ip;
    private int port;
    private Socket mSocket;
    private SocketAddress mSocketAddress;
    private String mData;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    public TCPClient(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    private boolean _isConnected = false;

    /**
     * Always returns true at once, before the connect attempt ends. Success shows only in
     * _isConnected. That flag stays false if the five-second connect or the stream setup fails,
     * because those exceptions are only printed.
     */
    public boolean openClient() {
        Log.d(TAG, "TCPClient: openClient");
        Thread th = new Thread() {
            @Override
            public void run() {
                super.run();
                mSocket = new Socket();
                try {
                    // keep the connection alive
                    mSocket.setKeepAlive(true);
                    mSocketAddress = new InetSocketAddress(ip, port);
                    mSocket.connect(mSocketAddress, 5000);
                    mOutputStream = mSocket.getOutputStream();
                    mInputStream = mSocket.getInputStream();
                    // Set last, so that sendMsg treats the connection as usable only after both
                    // streams exist.
                    _isConnected = true;
                } catch (SocketException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        };
        th.start();
        return true;
    }


    /**
     * Returns true at once while a background thread closes the streams and the socket.
     * _isConnected is cleared at the end even when one of the close calls throws.
     */
    public boolean closeClient() {
        Thread th = new Thread() {
            @Override
            public void run() {
                super.run();
                if (mInputStream != null) {
                    try {
                        mInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mOutputStream != null) {
                    try {
                        mOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mSocket != null) {
                    try {
                        mSocket.close();
                        mSocket = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                _isConnected = false;
            }
        };
        th.start();
        return true;
    }

    /**
     * 发给服务器端
     *
     * @param byMsg 要发送的数据
     * @return 服务器的回复，未连接或没有回复时为 null
     */
    public byte[] sendMsg(final byte[] byMsg) throws ExecutionException, InterruptedException, TimeoutException {
        // Returns null without writing while the connect thread has not finished, or after
        // closeClient. Callers cannot tell this null from a missing reply.
        if (!_isConnected) {
            return null;
        }
        Callable<byte[]> c1 = new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                try {

                    if (mOutputStream != null) {
                        mOutputStream.write(byMsg);
                        Log.d(TAG, "dbg---- write end:" + ByteUtil.ByteArrToHex(byMsg, 0, byMsg.length));
                        byte[] Result = null;
                        try {
                            // poll until a reply arrives
                            while (true) {
                                if (mInputStream == null) {
                                    return Result;
                                }
                                // Checking available() lets the loop sleep instead of blocking in
                                // read. An interrupt from task.cancel then lands in Thread.sleep,
                                // which ends the poll.
                                int count = mInputStream.available();
                                if (count > 0) {
                                    // Only the first chunk of at most 64 bytes is returned. The
                                    // rest of a longer reply stays in the stream, and the next
                                    // sendMsg call would read it first.
                                    byte[] buffer = new byte[64];
                                    int readCount = mInputStream.read(buffer);
                                    if (readCount > 0) {
                                        Log.i(TAG, "dbg---http port 8150 recevied=" + ByteUtil.ByteArrToHex(buffer, 0, readCount));
                                        Result = new byte[readCount];
                                        System.arraycopy(buffer, 0, Result, 0, readCount);
                                        return Result;
                                    }

                                } else {
                                    Thread.sleep(100);
                                }
                            }


                        } catch (Throwable e) {
                            System.out.println(e.getMessage());
                        }

                    }
                    return null;
                } catch (Exception e) {
                    Log.e(TAG, "connect: " + e);
                    return null;
                }
            }
        };

        FutureTask<byte[]> task = new FutureTask<byte[]>(c1);
        Thread t = new Thread(task);
        t.start();
        //返回值
        try {
            // Blocks the caller for up to two seconds. If no reply has arrived by then, a
            // TimeoutException reaches the caller.
            return task.get(2, TimeUnit.SECONDS);
        } finally {
            // Stops the poll of a call that timed out, so it takes no later reply.
            task.cancel(true);
        }
    }

}
