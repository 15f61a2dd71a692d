/*
 * Runs as a thread that opens a TCP connection to the given host and port. It then starts an inner
 * reader thread that parses nine-byte frames from the device and passes their fields to callbacks
 * held by the parent object. Writes go through send, which starts one thread per command and
 * chains these threads so that writes reach the socket one at a time, in call order. start must
 * run before send has any effect, because the streams exist only after run connects. close
 * interrupts and joins this thread before it stops the reader and closes the socket.
 */
package com.sysazo.mtkhotsdk;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TCPClientThread extends Thread {
    private static final String TAG = "TCPClientThread";
    private String ip;
    private int port;
    private Socket mSocket;
    private SocketAddress mSocketAddress;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private ReadThread mReadThread;

    /**
     * theParent supplies the callbacks that the reader calls. Any of those callback fields may be
     * null, and it is then skipped.
     */
    public TCPClientThread(String ip, int port, HotWirelessAutoConMTK theParent) {
        this.ip = ip;
        this.port = port;
        mParent = theParent;

    }

    private boolean _isConnected = false;
    HotWirelessAutoConMTK mParent = null;

    @Override
    public void run() {
        super.run();
        try {
            Log.d(TAG, "connect: start");
            mSocket = new Socket();
            mSocket.setKeepAlive(true);
            mSocketAddress = new InetSocketAddress(ip, port);
            // With a 500 ms read timeout, a read blocked in ReadThread throws at regular
            // intervals. That loop therefore gets back to its interrupt check even when the device
            // sends nothing.
            mSocket.setSoTimeout(500);
            mSocket.connect(mSocketAddress, 3000);
            mOutputStream = mSocket.getOutputStream();
            mInputStream = mSocket.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
            // Becomes true only once the reader is running. If connecting fails, it stays false
            // and run simply ends.
            _isConnected = true;
            Log.d(TAG, "connect: start");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "connect: " + e);
            Log.d(TAG, "connect: fail");
        }
    }


    /**
     * join waits for run to finish any connect still in progress, so the streams and reader it
     * creates exist before they are closed. The reader is interrupted before the input stream is
     * closed. A read blocked at that moment fails, and the loop ends at its next interrupt check.
     */
    public void close() throws InterruptedException {
        this.interrupt();
        try {
            this.join();
            if (mReadThread != null) {
                mReadThread.interrupt();
            }
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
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

    public boolean isConnected() {
        return _isConnected;
    }

    private Thread mLastSend = null;

    /**
     * Returns at once. Each call records its thread in mLastSend, so the thread of the next call
     * waits on it.
     */
    public void send(final byte[] data) {
        final Thread prev = mLastSend;
        Thread th = new Thread() {
            @Override
            public void run() {
                super.run();
                // Waits for the previous send, so commands go out in the order they were asked.
                try {
                    if (prev != null) prev.join();
                } catch (InterruptedException e) {
                    // An interrupted wait drops this command without writing it.
                    return;
                }
                // not connected yet
                if (mOutputStream == null) {
                    return;
                }
                synchronized (mOutputStream) {
                    try {
                        if (mOutputStream != null) {
                            mOutputStream.write(data);
                            Log.d(TAG, "dbg---- write end:" + ByteUtil.ByteArrToHex(data, 0, data.length));
                            // The sleep runs while the stream lock is held, which spaces
                            // consecutive writes at least 200 ms apart.
                            Thread.sleep(200);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "connect: " + e);
                    }
                }
            }
        };
        mLastSend = th;
        th.start();
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            byte[] buffer = null;
            while (!isInterrupted()) {
                try {
                    // Before the stream exists, or after close sets it to null, this loops
                    // straight back to the interrupt check without sleeping.
                    if (mInputStream == null) {
                        continue;
                    }
                    // A fresh zeroed buffer on each pass matters, because getValidLength counts
                    // trailing zeros. Leftover bytes from an earlier read would change that
                    // length.
                    buffer = new byte[16];
                    int count = mInputStream.read(buffer);
                    if (count < 0) {
                        // the device closed the connection
                        _isConnected = false;
                        break;
                    }
                    // Reads shorter than nine bytes are dropped. A frame split across two reads is
                    // never joined.
                    if (count >= 9) {
                        Log.i(TAG, "dbg---http port 8150 recevied=" + ByteUtil.ByteArrToHex(buffer, 0, count));
                        int validLength = getValidLength(buffer);
                        // validLength must be exactly 9. A nine-byte frame followed by zeros in
                        // the 16-byte buffer qualifies. A frame whose ninth byte is zero gives a
                        // shorter length and is ignored.
                        if (validLength == 9 && buffer[0] == (byte) 0xAA && buffer[1] == (byte) 0x55 && buffer[2] == (byte) 0x06) {
                            // battery info and light mode report
                            if (mParent.getbatinfo != null)
                                mParent.getbatinfo.recv(buffer[4], buffer[6]);
                            if (mParent.getlightmode != null)
                                mParent.getlightmode.recv(buffer[5]);

                        } else if (validLength == 9 && buffer[0] == (byte) 0xBB && buffer[1] == (byte) 0x77 && buffer[4] == (byte) 0xFF) {
                            // resolution and capture mode report
                            if (mParent.getcapmode != null)
                                mParent.getcapmode.recv(buffer[2], buffer[3]);

                        } else if (validLength == 9 && buffer[0] == (byte) 0xBB && buffer[1] == (byte) 0x99 && buffer[2] == (byte) 0x60) {
                            // white balance report
                            if (mParent.getwbmode != null)
                                mParent.getwbmode.recv(buffer[3], buffer[4], buffer[7]);
                        }

                    }
                    // This short sleep is also where a pending interrupt surfaces as
                    // InterruptedException, which ends the loop.
                    sleep(10);
                } catch (Throwable e) {
                    System.out.println(e.getMessage());
                    if (e instanceof InterruptedException) {
                        break;
                    }
                }
            }

        }
    }

    /**
     * Scans from the end for the last nonzero byte. For {1,2,0,0} the index stops at 1, so 2 is
     * returned. A null, empty or all-zero array gives 0.
     */
    public int getValidLength(byte[] l) {
        if (l == null || l.length == 0) {
            return 0;
        }
        int count = l.length - 1;
        for (; count >= 0; count--) {
            if (l[count] != 0) {
                break;
            }
        }
        return count + 1;
    }

    /**
     * Reads the first four bytes as a big-endian int, so {0,0,1,2} gives 258. The array needs at
     * least four bytes.
     */
    private int byteArrayToInt(byte[] arr) {
        int retVal = 0;
        for (int i = 0; i < 4; i++) {
            retVal += (arr[i] & 0xFF) << (8 * (3 - i));
        }
        return retVal;
    }

    /**
     * Inverse of byteArrayToInt, most significant byte first: 258 becomes {0,0,1,2}.
     */
    private byte[] intToByteArray(int l) {
        final byte[] retVal = new byte[4];
        retVal[0] = (byte) ((l >> 24) & 0xFF);
        retVal[1] = (byte) ((l >> 16) & 0xFF);
        retVal[2] = (byte) ((l >> 8) & 0xFF);
        retVal[3] = (byte) (l & 0xFF);
        return retVal;
    }
}
