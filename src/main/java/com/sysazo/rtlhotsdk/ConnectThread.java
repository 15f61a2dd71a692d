/*
 * Reads a continuous HTTP stream from port 8196 on Constant.DEVICE_IP, cuts JPEG frames out of it,
 * and hands each frame to the ConnectCallBack as raw bytes and as a decoded Bitmap. startConnect
 * sets the running flag and starts the thread; stopConnect clears the flag, closes the shared
 * input stream to break a blocked read, and joins. Two byte buffers alternate: the bytes after a
 * frame's end are carried into the other buffer so the next frame starts there. Every callback
 * runs on this thread.
 */
package com.sysazo.rtlhotsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectThread extends Thread {

    private java.net.HttpURLConnection connectURL = null;
    private static final String TAG = "ConnectThread";
    private AsyncCallBack.ConnectCallBack callBack;

    private ByteArrayOutputStream mOp = null;
    private ByteArrayOutputStream mOpbk = null;
    private ByteArrayOutputStream mOpSwitcher = null;

    private InputStream mInputStream = null;

    private boolean isRunning = false;

    private byte[] imageData = null;
    private int imageDataLen = 0;
    private int imageDataOffset = 0;
    private Bitmap mBitmap = null;

    private ArrayListEx listEx = null;

    /**
     * JPEG end-of-image and start-of-image markers; frames are located by searching the buffer for
     * these byte pairs.
     */
    private byte[] endMark = { (byte) 0xff, (byte) 0xd9 };
    private byte[] beginMark = { (byte) 0xff, (byte) 0xd8 };

    public boolean isRunning() {
        return isRunning;
    }

    public ConnectThread(AsyncCallBack.ConnectCallBack callBack) {
        this.callBack = callBack;
        listEx = new ArrayListEx();
    }

    public void startConnect() {
        isRunning = true;
        start();
    }

    /**
     * Has to be called from another thread, since join waits for run to finish. Closing the stream
     * makes a pending read throw, and the catch in starConn reports that as connectException too.
     */
    public void stopConnect() {
        isRunning = false;
        try {

            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }

            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        starConn();
    }

    private void starConn() {

        String connectUrlStr = "http://" + Constant.DEVICE_IP + ":8196";
        try {

            URL url = new URL(connectUrlStr);
            connectURL = (HttpURLConnection) url.openConnection();
            int httpStatus = -1;
            if (connectURL != null) {
                // With a 10 s read timeout, a stalled stream makes read throw and ends the thread
                // through connectException.
                connectURL.setReadTimeout(10000);
                connectURL.setConnectTimeout(15000);
                connectURL.setRequestMethod("GET");
                connectURL.setDoInput(true);

                connectURL.connect();
                httpStatus = connectURL.getResponseCode();
            }

            // Any status other than 200 ends the thread with connectException, as below.
            if (httpStatus == Constant.HTTP_OK) {

                Log.i(TAG, "HttpURLConnection Http OK");
                if (callBack != null) {
                    callBack.connectSuccess();
                }
                byte[] buffer = new byte[1024 * 10];
                mInputStream = connectURL.getInputStream();

                mOp = new ByteArrayOutputStream();
                mOpbk = new ByteArrayOutputStream();
                mOpSwitcher = mOp;

                while (isRunning) {

                    // stopConnect() may clear the field at any time
                    InputStream input = mInputStream;
                    if (input == null) {
                        break;
                    }

                    int readSize = input.read(buffer);
                    if (readSize == -1) {
                        break;
                    }

                    mOpSwitcher.write(buffer, 0, readSize);
                    byte[] temp = mOpSwitcher.toByteArray();

                    // The begin index comes from the first match and the end index from the last,
                    // so when several frames are buffered, one decode range spans them all.
                    int beginIndex = listEx.firstIndexOfArray(temp, beginMark);
                    int endIndex = listEx.lastIndexOfArray(temp, endMark);

                    if (endIndex != -1 && beginIndex != -1) {
                        // Offset and length are derived from the two indices. For example, with
                        // beginIndex 5 and endIndex 100, the offset is 4 and the length is 100 + 2
                        // - 5 + 1 = 98.
                        imageDataLen = endIndex + 2 - beginIndex + 1;
                        imageDataOffset = beginIndex - 1;
                        try {
                            // If decodeByteArray throws, mBitmap keeps the previous frame's
                            // bitmap; if it returns null, null is passed on.
                            mBitmap = BitmapFactory.decodeByteArray(temp, beginIndex - 1, imageDataLen);
                        } catch (Exception e) {

                        }

                        // The bytes after endIndex are copied into the idle buffer, which becomes
                        // the active one. The buffer just left keeps its data until it is reset on
                        // the next swap.
                        if (mOpSwitcher == mOpbk) {
                            mOp.reset();
                            mOp.write(temp, endIndex + 1, temp.length - endIndex - 1);
                            mOpSwitcher = mOp;
                        } else if (mOpSwitcher == mOp) {
                            mOpbk.reset();
                            mOpbk.write(temp, endIndex + 1, temp.length - endIndex - 1);
                            mOpSwitcher = mOpbk;
                        }

                        imageData = temp;

                        if (callBack != null) {
                            // Passes the whole temp array with the computed length and offset, not
                            // a copy of just the frame.
                            callBack.connectViewRefresh(temp, imageDataLen, imageDataOffset);
                        }

                        if (callBack != null) {
                            callBack.connectBitmapCallBack(mBitmap);
                        }

                    }

                }

            }
            // The stream ended, or the status was not 200, while no stopConnect was asked for.
            if (isRunning) {
                throw new IOException("stream ended, HTTP status " + httpStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRunning = false;
            // Reached for any failure, including a read broken by stopConnect, so connectException
            // also follows an ordinary stop.
            if (callBack != null) {
                callBack.connectException();
                isRunning = false;
            }
        }

    }



}
